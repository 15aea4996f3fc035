/*
 * One row of a ChoiceDialog: a title, an optional icon loaded once from resources, and the int
 * value reported when the row is chosen.
 */
package com.zalvarex.common.ui;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class ChoiceItem {

	final ChoiceDialog owner;
	public final CharSequence title;
	public final Drawable icon;
	public final int value;

	public ChoiceItem(ChoiceDialog dialog, Resources resources, CharSequence title, int iconRes, int value) {
		this.owner = dialog;
		this.title = title;
		// -1 means no icon; any other id is loaded here and must exist.
		if (iconRes != -1)
			icon = resources.getDrawable(iconRes);
		else
			icon = null;
		this.value = value;
	}
}

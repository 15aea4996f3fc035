/*
 * List preference that shows an icon beside its row. The icon is read from the XML attributes in
 * the constructor, and onCreateView passes the standard row to IconPreference.wrapWithIcon
 * together with that icon.
 */
package com.zalvarex.memedroid.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zalvarex.resources.ResourceIds;

public class IconListPreference extends ListPreference {

	Drawable iconDrawable;
	
	/**
	 * Only the two-argument constructor exists here, so the icon is read only on this path.
	 */
	public IconListPreference(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		TypedArray arr=getContext().obtainStyledAttributes(attrs, ResourceIds.styleableIds);
		iconDrawable=arr.getDrawable(0);
		arr.recycle();
	}

	@Override
	protected View onCreateView(final ViewGroup parent) {
		return IconPreference.wrapWithIcon(super.onCreateView(parent), this.iconDrawable);
	}
	
	
}

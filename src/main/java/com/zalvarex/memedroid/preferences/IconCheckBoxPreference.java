/*
 * Checkbox preference that shows an icon next to its row. Each constructor reads the icon from the
 * XML attributes once, and onCreateView hands the standard checkbox row to
 * IconPreference.wrapWithIcon to get the icon layout around it.
 */
package com.zalvarex.memedroid.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zalvarex.resources.ResourceIds;

public class IconCheckBoxPreference extends CheckBoxPreference {

	Drawable iconDrawable;

	public IconCheckBoxPreference(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		readIconAttributes(attrs);
	}

	public IconCheckBoxPreference(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		readIconAttributes(attrs);
	}

	private void readIconAttributes(final AttributeSet attrs){
		// Index 0 of the ResourceIds.styleableIds set is read as the icon; if that attribute is
		// absent, TypedArray.getDrawable returns null and the row shows no icon. The array must be
		// recycled after reading.
		TypedArray arr = getContext().obtainStyledAttributes(attrs, ResourceIds.styleableIds);
		iconDrawable = arr.getDrawable(0);
		arr.recycle();
	}

	@Override
	protected View onCreateView(final ViewGroup parent) {
		return IconPreference.wrapWithIcon(super.onCreateView(parent), this.iconDrawable);
	}

}

/*
 * Plain preference with an icon, and the owner of the shared wrapWithIcon helper that all the icon
 * preference classes call. Construction reads the icon drawable from attribute index 0 of
 * ResourceIds.styleableIds. When the row view is created, the superclass view is placed inside the
 * iconpreference layout next to an ImageView.
 */
package com.zalvarex.memedroid.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.App;
import com.zalvarex.resources.ResourceIds;

public class IconPreference extends Preference {

	Drawable iconDrawable;
	
	public IconPreference(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		readIconAttributes(attrs);
	}

	public IconPreference(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		readIconAttributes(attrs);
	}
	
	private void readIconAttributes(final AttributeSet attrs){
		TypedArray arr=getContext().obtainStyledAttributes(attrs, ResourceIds.styleableIds);
		iconDrawable=arr.getDrawable(0);
		arr.recycle();
	}
	
	@Override
	protected View onCreateView(final ViewGroup parent) {
		return wrapWithIcon(super.onCreateView(parent), this.iconDrawable); 
	}
	
	/**
	 * Inflates the wrapper layout through the application context, moves superView into its
	 * container and sets the icon. The icon's maximum height is 90% of the height superView
	 * reports at this moment: for example, 100 px gives 90, and a view that has not been laid out
	 * yet gives 0.
	 */
	public static View wrapWithIcon(final View superView, final Drawable iconDrawable){
		LayoutInflater inflater = (LayoutInflater) App.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View wrapper = inflater.inflate(R.layout.iconpreference, null, false);
		ViewGroup superContainer = (ViewGroup)wrapper.findViewById(R.id.preference_super_container);
		superContainer.addView(superView);
		
		ImageView iconView = (ImageView)wrapper.findViewById(R.id.preference_icon);
		iconView.setMaxHeight((int)(superView.getHeight()*0.9));
		// A null drawable leaves the layout's own ImageView content in place.
		if(iconDrawable != null)
			iconView.setImageDrawable(iconDrawable);
		return wrapper;
	}
}

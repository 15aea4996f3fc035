/*
 * Supplies the rows of a ChoiceDialog's list: ChoiceItems are kept in the order they are added,
 * each row id is the item's value, and getView shows the title with the icon on its left. The
 * adapter reads resources through its dialog's activity and builds views with the context passed
 * in, which ChoiceDialog sets to that same activity.
 */
package com.zalvarex.common.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public final class ChoiceAdapter extends BaseAdapter {

	final ChoiceDialog dialog;
	private Context context = null;
	private ArrayList items = new ArrayList();

	public ChoiceAdapter(ChoiceDialog dialog, Context context) {
		super();
		this.dialog = dialog;

		this.context = context;
	}

	/**
	 * The unit is dip, so the argument is in dp and the result in pixels. Example: 15 dp at density
	 * 2.0 gives 30 px.
	 */
	private static float dpToPixels(Resources res, int dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
	}

	public final void addItem(ChoiceItem item) {
		items.add(item);
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int pos) {
		return items.get(pos);
	}

	@Override
	public final long getItemId(int pos) {
		// Ids come from the item's int value, not its position, so items with equal values get
		// equal ids.
		return ((ChoiceItem) getItem(pos)).value;
	}

	@Override
	public final View getView(int pos, View convertView, ViewGroup group) {
		TextView view;
		ChoiceItem item = (ChoiceItem) getItem(pos);
		Resources res = dialog.activity.getResources();
		// Styling is applied only when a new row view is created; a recycled view keeps that
		// styling, and only its tag, text and icon are replaced below.
		if (convertView == null) {
			view = new TextView(context);
			view.setLayoutParams(new
					AbsListView.LayoutParams(
							AbsListView.LayoutParams.FILL_PARENT,
							AbsListView.LayoutParams.WRAP_CONTENT)
					);
			// 15 dp of padding on each side; at density 2.0 this is 30 px.
			view.setPadding((int) dpToPixels(res, 15), 0, (int) dpToPixels(res, 15), 0);

			view.setGravity(Gravity.CENTER_VERTICAL);
			Resources.Theme theme = context.getTheme();
			TypedValue tv = new TypedValue();
			// The inverse large text style is applied only if the theme defines that attribute;
			// otherwise the TextView keeps its default look.
			if (theme.resolveAttribute(android.R.attr.textAppearanceLargeInverse, tv, true))
				view.setTextAppearance(context, tv.resourceId);
			// This value is in pixels, unlike the paddings, which are converted from dp.
			view.setMinHeight(65);
			view.setCompoundDrawablePadding((int) dpToPixels(res, 14));
		} else {
			view = (TextView) convertView;
		}
		// The item is stored as the tag, so code that holds only the row view can get back to its
		// ChoiceItem.
		view.setTag(item);
		view.setText(item.title);
		view.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
		return view;
	}
}

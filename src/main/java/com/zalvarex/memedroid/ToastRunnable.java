/*
 * Builds and shows a custom award toast. AppHelper.showAwardToast posts it to the UI handler. A
 * null text shows nothing. An imageResId of -1 keeps the layout's default image. The points line
 * reads like " (+5 points)", using the lower-cased ranking_points string.
 */
package com.zalvarex.memedroid;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvarex.demotivapppro.R;

final class ToastRunnable implements Runnable {
	private final String text;
	private final int imageResId;
	private final int points;
	private final Context context;

	ToastRunnable(String text, int imageResId, int points, Context context) {
		this.text = text;
		this.imageResId = imageResId;
		this.points = points;
		this.context = context;
	}

	public final void run() {
		Toast toast = null;
		if (text != null) {
			// The layout is inflated with the given context, but the Toast itself is created with
			// the application context.
			LayoutInflater inflater = (LayoutInflater)  context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 View layout = inflater.inflate(R.layout.toast_award_layout,null);

			 TextView textView = (TextView) layout.findViewById(R.id.text);
			 
			if (imageResId != -1) {
				ImageView img = (ImageView) layout.findViewById(R.id.awards_toast_image);
			     img.setImageResource(imageResId);
			}
			
			 textView.setText(text);
			
			 (( TextView)layout.findViewById(R.id.award_toast_points)).setText(" (+"+points +" " + context.getString(R.string.ranking_points).toLowerCase()+")");
			 
			 toast = new Toast(App.getContext());
		     toast.setGravity(Gravity.TOP, 0, 0);
		     toast.setDuration(Toast.LENGTH_LONG);
		     toast.setView(layout);
		     
		}

		if (toast != null) {
			toast.show();
		}
	}
}

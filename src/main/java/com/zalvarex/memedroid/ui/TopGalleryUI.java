/*
 * Gallery screen for top-ranked images in three modes: 2 for week, 3 for month and 4 for all time.
 * Choosing a mode stores it in mode and starts a TopGalleryRefreshTask with that value, and
 * onCreate starts with the week. Each move between images refreshes the title from mode and the
 * subtitle from TopGallery's position.
 */
package com.zalvarex.memedroid.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.TopGallery;

public class TopGalleryUI extends AbstractGalleryUI {

	/**
	 * Stays -1 until onCreate selects the week; updateTitles treats any value other than 2, 3 or 4
	 * as week.
	 */
	protected int mode = -1;

	/**
	 * The header is hidden and the loading state shown before the task starts, and the task
	 * receives the mode as its argument.
	 */
	private void loadGallery(int galleryMode) {
		this.hideHeaderAnimated();
		this.showImageLoading();
		(new TopGalleryRefreshTask(this)).execute(galleryMode);
	}

	private void showWeekTop() {
		this.mode = 2;
		this.loadGallery(this.mode);
	}

	public final void showPreviousImage() {
		// updateTitles runs after the superclass move, so the subtitle shows the new position.
		super.showPreviousImage();
		this.updateTitles();
	}

	public final void showNextImage() {
		super.showNextImage();
		this.updateTitles();
	}

	protected final void onImageLoaded() {
		super.onImageLoaded();
		this.hideHeaderAnimated();
	}

	protected final void onImageFailed() {
		super.onImageFailed();
		// A failed image has nothing to show votes for, so the vote views are updated with null.
		this.updateVoteViews(null);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.showWeekTop();
		((TextView)this.findViewById(R.id.gallery_tittle)).setText(R.string.top_loading_top);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 12, 0, this.getString(R.string.top_week)).setIcon(R.drawable.ic_menu_icon_topweek);
		menu.add(0, 13, 0, this.getString(R.string.top_month)).setIcon(R.drawable.ic_menu_icon_topmonth);
		menu.add(0, 14, 0, this.getString(R.string.top_ever)).setIcon(R.drawable.ic_menu_icon_topever);
		// Ids 12 to 14 go in group 0 and are added before the superclass adds its own items;
		// onOptionsItemSelected maps them to modes 2 to 4.
		super.onCreateOptionsMenu(menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			case 12:
				this.showWeekTop();
				break;
			case 13:
				this.mode = 3;
				this.loadGallery(this.mode);
				break;
			case 14:
				this.mode = 4;
				this.loadGallery(this.mode);
				break;
			default:

				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	/**
	 * Any of the three mode ids missing from the menu is added back in group 1 unless it is the
	 * current mode; items already present are left as they are.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		if(menu.findItem(12) == null){
			if (this.mode == 2){
				menu.removeItem(12);
			}
			else{
				menu.add(1, 12, 0, this.getString(R.string.top_week)).setIcon(R.drawable.ic_menu_icon_topweek);
			}

		}

		if(menu.findItem(13) == null){
			if(this.mode == 3){
				menu.removeItem(13);
			}
			else{
				menu.add(1, 13, 0, this.getString(R.string.top_month)).setIcon(R.drawable.ic_menu_icon_topmonth);
			}

		}

		if(menu.findItem(14) == null){
			if(this.mode == 4){
				menu.removeItem(14);
			}
			else{
				menu.add(1, 14, 0, this.getString(R.string.top_ever)).setIcon(R.drawable.ic_menu_icon_topever);
			}

		}

		return super.onPrepareOptionsMenu(menu);

	}

	protected void onResume() {
		super.onResume();
	}

	protected final void updateTitles() {
		((TextView)this.findViewById(R.id.gallery_subtitle)).setText("#" + (TopGallery.getInstance().getPosition() + 1));
		int titleRes;
		switch(this.mode) {
			case 2:
				titleRes = R.string.top_week;
				break;
			case 3:
				titleRes = R.string.top_month;
				break;
			case 4:
				titleRes = R.string.top_ever;
				break;
			default:
				titleRes = R.string.top_week;
		}

		((TextView)this.findViewById(R.id.gallery_tittle)).setText(this.getString(titleRes));
	}

	protected final int getMode() {
		return this.mode;
	}
}

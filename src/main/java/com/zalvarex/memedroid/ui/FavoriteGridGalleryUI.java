/*
 * Shows the favourites as a grid of thumbnails sized from the screen's pixel dimensions. onCreate
 * starts FavoriteLoaderThread, measures the display into metrics, and sets the grid's empty view
 * and click listener. onResume then binds a new FavoriteAdapter over FavoritesGallery's current
 * list, so metrics must already be filled by onCreate. Both resume and pause report to AppHelper,
 * and on resume the screen closes itself while the blocker is shown.
 */
package com.zalvarex.memedroid.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.GridView;

import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.AppHelper;
import com.zalvarex.memedroid.FavoritesGallery;
import com.zalvarex.memedroid.adapters.FavoriteAdapter;

/**
 * The user's favourites as a grid of thumbnails. A tap opens FavoriteGalleryUI at that image.
 */
public class FavoriteGridGalleryUI extends Activity {

	/**
	 * Filled once in onCreate; its width and height are passed to every adapter built on resume.
	 */
	private final DisplayMetrics metrics = new DisplayMetrics();
	private GridView grid;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favoritegrid);
		AppHelper.onActivityStarted();
		new FavoriteLoaderThread(this).start();

		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		grid = (GridView) findViewById(R.id.favorite_grid);
		grid.setEmptyView(findViewById(R.id.favorite_empty));
		grid.setOnItemClickListener(new FavoriteItemClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppHelper.onActivityStarted();
		// Favourites may have been removed in FavoriteGalleryUI meanwhile, and a sync replaces the
		// gallery's list, so the grid is bound to the current list each time.
		grid.setAdapter(new FavoriteAdapter(this, FavoritesGallery.getInstance().getImages(), metrics.widthPixels, metrics.heightPixels));
		if (AppHelper.isBlockerShown())
			finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppHelper.onActivityPaused();
	}
}

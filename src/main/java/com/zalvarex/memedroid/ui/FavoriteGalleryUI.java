/*
 * Sets up the favourites version of the shared gallery screen. After the base setup it sets the
 * title and switches the shared GalleryManager to gallery type 1. It then loads images starting
 * from the favourite id passed in the intent and shows the current image at once.
 */
package com.zalvarex.memedroid.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.GalleryManager;

/**
 * The favourites gallery, opened at the image given in the "favoriteid" extra.
 */
public class FavoriteGalleryUI extends AbstractGalleryUI {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.gallery_tittle)).setText(R.string.layout_favorites_title);
		GalleryManager.getInstance().setGalleryType(1);
		// Without the extra, -1 is passed as the starting id.
		GalleryManager.getInstance().loadImagesFrom(getIntent().getLongExtra("favoriteid", -1));
		new ImageUpdateRunnable(this).run();
	}

	/**
	 * After a removal the gallery shows the image that took the removed one's place.
	 */
	@Override
	protected void onImageChanged() {
		new ImageUpdateRunnable(this).run();
	}

	/**
	 * A tap brings the buttons back; the header with the votes comes back with them.
	 */
	@Override
	protected void onImageLoaded() {
		showHeaderAnimated();
	}
}

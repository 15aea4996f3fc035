/*
 * Sets up the main-gallery version of the shared gallery screen by setting its title and switching
 * GalleryManager to gallery type 0. When MainGallery is still empty, MainGalleryCacheThread is
 * started to fill it. Every resume then shows the current image.
 */
package com.zalvarex.memedroid.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.GalleryManager;
import com.zalvarex.memedroid.MainGallery;

/**
 * The main gallery: the server's images, newest first.
 */
public class MainGalleryUI extends AbstractGalleryUI {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.gallery_tittle)).setText(R.string.menu_gallery);
		// Type 0 selects the main gallery, as type 1 selects favourites in FavoriteGalleryUI.
		GalleryManager.getInstance().setGalleryType(0);
		// Nothing loaded yet: start again from scratch once the user's seen images are synced.
		if (MainGallery.getInstance().size() == 0)
			new MainGalleryCacheThread(this).start();
	}

	/**
	 * Shown once the receiver is registered (super.onResume), so images that arrive in between
	 * are not missed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		new ImageUpdateRunnable(this).run();
	}

	/**
	 * A tap brings the buttons back after they faded out; the header with the votes comes back
	 * with them.
	 */
	@Override
	protected void onImageLoaded() {
		showHeaderAnimated();
	}
}

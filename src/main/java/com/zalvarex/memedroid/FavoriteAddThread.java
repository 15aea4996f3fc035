package com.zalvarex.memedroid;

import com.zalvarex.memedroid.api.ImageCache;
import com.zalvarex.memedroid.api.LocalStore;

/**
 * This is a Thread that allows for a new favorite to be added to the local store in the
 * background instead of at the main ui thread.
 */
final class FavoriteAddThread extends Thread {

	/** The image to be added to favorites. */
	private final GalleryImage image;
	final FavoritesGallery gallery;

	/**
	 * Creates a new thread that shall insert a new favorite in the local store. It must be given the
	 * GalleryImage that is going to be added to favorites.
	 * 
	 * @param gallery
	 *            the favorites gallery the image is added to
	 * @param image
	 *            the new image to be added to favorites
	 */
	FavoriteAddThread(FavoritesGallery gallery, final GalleryImage image) {
		super();
		this.gallery = gallery;
		this.image = image;
	}

	@Override
	public final void run() {
		// This lowers the OS thread priority on top of the Java priority set by the caller. The
		// store insert happens before the file is downloaded into the favorites directory.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		// Save favorite in the local store
		LocalStore.getInstance().addFavorite(image);
		// Store the image file in the favorites directory.
		ImageCache.downloadImage(image,
				ImageCache.getFavoritesDirectory(),
				null, 2);
	}
}

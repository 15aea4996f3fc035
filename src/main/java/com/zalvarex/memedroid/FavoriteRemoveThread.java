package com.zalvarex.memedroid;

import com.zalvarex.memedroid.api.LocalStore;

/**
 * This is a Thread that allows for a favorite to be deleted from the local store in the
 * background instead of at the main ui thread.
 */
final class FavoriteRemoveThread extends Thread {

	/** The image to be deleted from favorites. */
	private final GalleryImage image;
	final FavoritesGallery gallery;

	/**
	 * Creates a new thread that shall delete a favorite.
	 * 
	 * @param gallery
	 *            the favorites gallery the image is removed from
	 * @param image
	 *            the image to be removed from favorites
	 */
	FavoriteRemoveThread(FavoritesGallery gallery, final GalleryImage image) {
		super();
		this.gallery = gallery;
		this.image = image;
	}

	@Override
	public final void run() {
		// Only the local store entry is removed, by image id. The gallery's list was already
		// changed by the caller.
		LocalStore.getInstance().removeFavorite(image.getImageId());
	}
}

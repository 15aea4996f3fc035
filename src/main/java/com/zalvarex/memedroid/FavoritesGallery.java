package com.zalvarex.memedroid;

import android.util.Log;

import com.zalvarex.memedroid.api.LocalStore;
import com.zalvarex.memedroid.api.ServerApi;

import java.util.Iterator;
import java.util.Vector;

/**
 * FavoritesGallery takes care of the images related with the user favourites. It uses the
 * {@link Gallery} class prefetching so users get a fast and smooth browsing experience.
 */
public final class FavoritesGallery extends Gallery {

	// Singleton instance of the favorites gallery
	private static FavoritesGallery instance;

	/**
	 * Creates a new FavoritesGallery. The gallery is filled with the favorites kept in the local
	 * store.
	 */
	FavoritesGallery() {
		// The gallery starts from the favorites held in the local store, and each one is flagged
		// as favorited.
		images = LocalStore.getInstance().getFavorites();
		
		// Iteration holds the list's lock, so code locking on the same list cannot change it
		// mid-loop.
		synchronized(images)
		{
			for(GalleryImage gi : images)
				gi.setFavorited(true);
		}
		refreshAndWait(false,0);
	}

	/**
	 * Gets the singleton instance of the FavoritesGallery. This method will return the same FavoritesGallery
	 * until the App instance is in memory.
	 * 
	 * @return a reference to the singleton FavoritesGallery object.
	 */
	public static synchronized FavoritesGallery getInstance() {
		if (instance == null) {
			instance = new FavoritesGallery();
			// notifyMoreImagesAvailable runs only when the singleton is first built, not on later
			// calls.
			notifyMoreImagesAvailable();
		}
		return instance;
	}

	@Override
	protected final String getDirectory() {
		return com.zalvarex.memedroid.api.ImageCache.getFavoritesDirectory();
	}

	@Override
	public final void refresh(final boolean activate) {
		if (activate) {
			if (AppHelper.debugEnabled) Log.d("Demotivapp15", "Favorites Gallery active");
		} else {
			if (AppHelper.debugEnabled) Log.d("Demotivapp15", "Favorites Gallery disabled");
			// Deactivating calls loadWindow(-1, 0). Activating loads nothing here. The loading
			// flag mirrors activate and is what isActive() reports.
			loadWindow(-1, 0);
		}
		loading = activate;
	}

	// Overriding super's, because we want to go back in the gallery when an image
	// is removed in case the removed image is the current.
	@Override
	public final boolean removeImage(GalleryImage imageToRemove) {
		// If we're removing the current image, we go back so when this image
		// is removed we can still see the next image
		if (imageToRemove.equals(getCurrentImage()))
			position--;
		boolean ret = super.removeImage(imageToRemove);
		imageToRemove.setFavorited(false);
		// Run the delete in background thread at the lowest priority
		if (ret) {
			imageToRemove.setFavorited(false);
			// The local store entry is deleted on a minimum-priority thread. This happens only
			// when the in-memory removal succeeded.
			Thread t = new FavoriteRemoveThread(this, imageToRemove);
			t.setPriority(Thread.MIN_PRIORITY);
			t.start();
		}
		return ret;
	}

	/** Does nothing for the favorites gallery. */
	@Override
	public final void fetchMore() {
	}

	/**
	 * Retrieves the favorites of the user logged in from the server and, if they could be
	 * retrieved, replaces the images in memory and in the local store with them.
	 * 
	 * @param replace
	 *            passed on to the server call.
	 */
	public final void syncFromServer(boolean replace) {
		// A null server result leaves memory and the local store untouched. Otherwise the position
		// goes back to 0, and the store is cleared before it is refilled with the server list.
		Vector<GalleryImage> syncfavs = ServerApi.syncFavourites(
				AppHelper.getAccount().getUserId(),
				AppHelper.getAccount().getPassword(), replace);
		if (syncfavs != null) {
			if (AppHelper.debugEnabled)
				Log.d("Demotivapp14", "Favorites updated");
			// As in the constructor, each one is flagged as favorited, since the registry keeps
			// an image's old flag.
			for (GalleryImage gi : syncfavs)
				gi.setFavorited(true);
			images = syncfavs;
			this.position=0;
			LocalStore.getInstance().clearFavorites(false);
			LocalStore.getInstance().replaceFavorites(images);
			refreshAndWait(false,0);
		}
	}

	/**
	 * Adds an image to the FavoritesGallery. If image is already in favorites,
	 * the method doesn't store it again and returns false to inform
	 * the caller that nothing happened.
	 * 
	 * @param image
	 *            the image that is going to be added to user favourites.
	 * @return false if the GalleryImage already was in the gallery and nothing
	 *         happened
	 */
	public final boolean addFavorite(GalleryImage image) {
		// Check whether image already exists in user favorites
		synchronized (images) {
			// Duplicates are detected by image id, not by object identity.
			for (GalleryImage gi : images) {
				if (image.getImageId() == gi.getImageId())
					return false;
			}
		}
		// Storing and downloading run in the background. The image goes in at index 0 at once, so
		// the newest favorite comes first.
		Thread favorite = new FavoriteAddThread(this, image);
		favorite.setPriority(Thread.MIN_PRIORITY);
		favorite.start();
		// Add the image in the favorites of the gallery
		image.setFavorited(true);
		images.add(0, image);
		return true;
	}

	/**
	 * Tells whether the FavoritesGallery is currently active.
	 */
	@Override
	public final boolean isActive() {
		return loading;
	}

	/**
	 * Retrieves the cache id of the Favourites gallery.
	 */
	@Override
	public final int getCacheId() {
		return 3;
	}

	/**
	 * The favorited flags are cleared before the list is emptied, because after clear() those
	 * images can no longer be reached from here. The local store is then cleared with true, where
	 * syncFromServer passes false.
	 */
	public final void clearFavorites() {
		synchronized(images)
		{
			for(GalleryImage gi : images)
				gi.setFavorited(false);
		}
		
		images.clear();
		LocalStore.getInstance().clearFavorites(true);
	}
}

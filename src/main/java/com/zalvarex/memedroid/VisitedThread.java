package com.zalvarex.memedroid;

import android.content.Intent;

import com.zalvarex.memedroid.api.LocalStore;

/**
 * This is a Thread which saves an image as visited by the current user in the LocalStore,
 * so that it is not done at the main ui thread.
 */
final class VisitedThread extends Thread {

	/** The GalleryImage that will be saved as visited by the user. */
	final GalleryImage image;
	
	/**
	 * Creates a new thread that shall save the image as visited in the local store.
	 * It must be given the GalleryImage that is going to be marked as visited.
	 * 
	 * @param image the GalleryImage that will be marked as visited.
	 */
	VisitedThread(final GalleryImage image) {
		super();
		this.image = image;
	}

	@Override
	public final void run() {
		// The visited state is persisted by image id. The broadcast goes out only for offline
		// images.
		LocalStore.getInstance().markVisited(image.imageId);
		if (image.isOffline()) {
			App.getContext().sendBroadcast(new Intent("com.zalvarex.memedroid.visitedchanged"));
		}
	}
}

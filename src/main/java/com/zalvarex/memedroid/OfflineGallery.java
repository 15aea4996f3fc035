/*
 * Singleton gallery of images kept for offline viewing, backed by the offline list in LocalStore.
 * reloadFromServer fetches new images, swaps out visited ones and saves the list. It then starts
 * OfflineRefreshThread, which downloads every image through refreshAndWait. setLoading and clear
 * send the same update broadcast so screens can redraw. Most changes to the shared images Vector
 * happen inside synchronized (images).
 */
package com.zalvarex.memedroid;

import android.content.Intent;
import android.util.Log;

import com.zalvarex.memedroid.api.LocalStore;
import com.zalvarex.memedroid.api.ServerApi;
import com.zalvarex.memedroid.api.Settings;

import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class OfflineGallery extends Gallery {

	private static OfflineGallery instance;
	private boolean downloading = false;

	OfflineGallery() {
		// Starts from the images saved locally, so the gallery has content before any network
		// call.
		images = LocalStore.getInstance().getOfflineImages();

 		Thread loaderThread = new OfflineDiskRefreshThread(this);
		loaderThread.setPriority(Thread.MIN_PRIORITY);
		loaderThread.start();
	}

	public  static  synchronized OfflineGallery getInstance()
	{
		if (instance == null)
		{
		         instance = new OfflineGallery();
		         // Listeners are told on first creation, since the constructor has already filled
		         // images from disk.
		         notifyMoreImagesAvailable();
		}
		
		return instance;
	}
	
	@Override
	protected final String getDirectory() {
		return com.zalvarex.memedroid.api.ImageCache.getDefaultDirectory();
	}

	/**
	 * Removes only visited images, from the front, until the list is down to size. Example: 10
	 * images and size 6 give rem 4, so the first four visited images go. Unvisited images are
	 * never removed, so the list can stay longer than size.
	 */
	public final void trimTo(int size) {

		synchronized (images) {
			int rem = images.size() - size;
			for (Iterator<GalleryImage> imageIterator = images.iterator(); imageIterator
					.hasNext() && rem > 0;) {
				GalleryImage galleryImage = imageIterator.next();
				if (galleryImage.isVisited()) {
					imageIterator.remove();
					rem--;
				}
			}
		}
	}

	@Override
	public final void refresh(boolean refreshing) {
		if (refreshing) {
			if (AppHelper.debugEnabled) {
				Log.d("Demotivapp15", "Offline Gallery active");
			}
			// Activation loads the bitmap window; deactivation passes -1, 0 to release it.
			loadWindow(1, prefetchCount);
		} else {
			if (AppHelper.debugEnabled) {
				Log.d("Demotivapp15", "Offline Gallery disabled");
			}

			loadWindow(-1, 0);
		}
		loading = refreshing;
	}

	/**
	 * Downloads all the images in the gallery
	 */
	@Override
	public final void refreshAndWait(boolean wait, final int timeoutSeconds) {

		setLoading(true);
		
		final CountDownLatch latch;

		if (wait) {
			// One count per image, taken before the lock. Each downloadImage call is handed the
			// latch.
			latch = new CountDownLatch(images.size());
		} else {
			latch = null;
		}

		synchronized (images) {

			for (GalleryImage image : images) {
				com.zalvarex.memedroid.api.ImageCache.downloadImage(image, com.zalvarex.memedroid.api.ImageCache
						.getDefaultDirectory(), latch, 2);
			}
		}

		if (latch != null) {

			try {
				// A timeout of 0 or less means wait with no limit.
				if (timeoutSeconds > 0) {
					latch.await(timeoutSeconds, TimeUnit.SECONDS);
				} else {

					latch.await();

				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				// setLoading(false) is reached only in the waiting branch. With wait false,
				// downloading stays true here.
				setLoading(false);
				
			}
		}

	}

	@Override
	public final void fetchMore() {
	}

	/**
	 * Each call broadcasts, so both the start and the end of a download round notify listeners.
	 */
	public final void setLoading(boolean loading) {
		downloading = loading;
		App.getContext().sendBroadcast(new Intent("com.zalvarex.memedroid.updateoffline"));
		
	}

	@Override
	public final boolean isActive() {
		return loading;
	}

	@Override
	public final int getCacheId() {
		return 10;
	}

	@Override
	public final void clear() {
		
		super.clear();
		// Clears the saved list first, so pruneUnusedFiles then treats the offline files as
		// unused.
		LocalStore.getInstance().clearOffline();
		com.zalvarex.memedroid.api.ImageCache.pruneUnusedFiles();
		App.getContext().sendBroadcast(new Intent("com.zalvarex.memedroid.updateoffline"));
		setLoading(false);
		
		
	}

	@Override
	public final boolean isEndReached() {
		// Returns downloading, the flag set by setLoading.
		return downloading;
	}

	public final void saveToDatabase() {

		// Clears the saved list first, so rows for images no longer in the list do not remain.
		LocalStore.getInstance().clearOffline();
		LocalStore.getInstance().insertList(images, true, false);
	}

	
    public final void reloadFromServer() {

		
		Settings.getInstance();
		// The offline size setting caps how many images the list grows to.
		int numImages = Settings.getOfflineSize();

		final Vector<GalleryImage> fetched = ServerApi.getImages(  MainGallery.getInstance().getLastTimestamp() , numImages ,true,true);

		synchronized (images) {

			Iterator<GalleryImage> li = fetched.iterator();

			images.ensureCapacity(numImages);
			// First fills free slots up to numImages; any fetched images left over are used below.
			while (li.hasNext() && images.size() < numImages) {
				images.add(li.next());
			}

			Iterator<GalleryImage> visitedIt = images.iterator();

			// Replace visited images with fresh ones from the server

			while (visitedIt.hasNext() && li.hasNext()) {
				GalleryImage img = visitedIt.next();
				if (img.isVisited()) {
					int pos = images.indexOf(img);
					// Frees the replaced image's bitmap before it leaves the list.
					img.clearBitmap();
					images.setElementAt(li.next(), pos);
				}
			}

			// Resets the reading position, since the list contents have changed.
			position = -1;
		
		LocalStore.getInstance().clearOffline();
		if (AppHelper.debugEnabled) {
			Log.d("Demotivapp8"," OfflineManager: inserting into the db " + (images == null));
		}
		LocalStore.getInstance().insertList(images, true,false);
		if (AppHelper.debugEnabled) {
			Log.d("Demotivapp8"," OfflineManager: updating disk cache " + (images == null));
		}
		com.zalvarex.memedroid.api.ImageCache.pruneUnusedFiles();
		

		// Download images
		if (this.isActive()) {
			this.loadWindow(1, 2);
			notifyMoreImagesAvailable();
		}

		// Starts the full download of every image, which ends with setLoading(false) once all
		// counts or waiting finish.
		Thread loaderThread = new OfflineRefreshThread(this);
		loaderThread.setPriority(Thread.MIN_PRIORITY);
		loaderThread.start();
		}
	}
}

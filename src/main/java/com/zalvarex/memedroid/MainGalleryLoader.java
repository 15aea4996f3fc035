package com.zalvarex.memedroid;

import com.zalvarex.memedroid.api.ServerApi;
import com.zalvarex.memedroid.api.Settings;

import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * Using this Thread loads more images into the main gallery without needing to do it explicitly in
 * the main thread. It will basically perform a getImages() call to the server and when the
 * images have arrived it will update the images in memory and fetch the first images.
 */
final class MainGalleryLoader extends Thread {

	/**
	 * The latch that can be used to wait for the more images to be loaded. It is always null
	 * when created through the constructor.
	 */
	private final CountDownLatch latch;

	final MainGallery gallery;

	/**
	 * Creates a MainGalleryLoader that shall call the server to retrieve more images.
	 * 
	 * @param outer
	 *            the gallery the images are loaded into.
	 */
	MainGalleryLoader(MainGallery outer) {
		super();
		gallery = outer;
		// The latch is always null here, so the countDown at the end never runs for loaders made
		// this way.
		latch = null;
	}

	@Override
	public final void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		// The next page is requested after the gallery's last timestamp, with windowSize images
		// per page.
		Long lastTimestamp = gallery.getLastTimestamp();
		int pageSize = gallery.windowSize;
		boolean onlynews = Settings.getInstance().isOnlyNew();
		// Retrieve the images
		Vector<GalleryImage> newImages = ServerApi.getImages(lastTimestamp, pageSize, false,
				onlynews);

		// endReached is cleared only after the window and refresh complete. Until then refresh()
		// will not trigger another fetch.
		gallery.images.addAll(newImages);
        gallery.loadWindow(1, MainGallery.prefetchCount);
        gallery.refreshAndWait(false, 0);
        gallery.endReached = false;

        MainGallery.notifyMoreImagesAvailable();
		if (latch != null)
			latch.countDown();
	}
}

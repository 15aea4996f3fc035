package com.zalvarex.memedroid;

import android.util.Log;

import com.zalvarex.common.device.DeviceUtils;

import java.util.Date;
import java.util.concurrent.CountDownLatch;

/**
 * MainGallery takes care of the images of the main gallery. It uses the Gallery
 * class for prefetching so users get a fast and smooth browsing experience.
 */
public final class MainGallery extends Gallery {

	/** Interval of time in msecs between refreshes of the MainGallery (3 hours). */
	private static final long REFRESH_INTERVAL = 1000 * 60 * 60 * 3;

	/** The date of the last time the Main Gallery was loaded. */
	private static long lastLoadTime = 0;

	/** Singleton instance of the main gallery so there's just one instance per App. */
	private static MainGallery instance;

	/** Forces the creation of the MainGallery through the getInstance() method. */
	MainGallery() {
		super();
		fetchMore();
	}

	/**
	 * Gets the singleton object of the main gallery. Only one instance of the gallery is kept per App
	 * to avoid unneeded server calls and provide a smoother experience to the user. getInstance
	 * should be used whenever an object wants to access the Main Gallery.
	 * 
	 * @return the singleton instance of the MainGallery
	 */
	public static synchronized MainGallery getInstance() {
		// A refresh is never due on the first call, because lastLoadTime is still 0. After that it
		// needs more than 1000*60*60*3 = 10,800,000 ms since the previous call, plus a network
		// connection.
		long time = (new Date()).getTime();
		// Check if it is time to refresh, only if a network connection is
		// available.
		boolean timeForRefresh = lastLoadTime != 0
				&& (lastLoadTime + REFRESH_INTERVAL < time)
				&& DeviceUtils.isNetworkConnected(App.getContext());
		// This is updated on every call, so the interval counts from the last access, not the last
		// load.
		lastLoadTime = time;

		if (instance == null || timeForRefresh) {
			// A new instance starts fetching from its constructor. Callers that kept the old
			// instance still hold it.
			instance = new MainGallery();
		}
		return instance;
	}

	@Override
	protected final String getDirectory() {
		return com.zalvarex.memedroid.api.ImageCache.getCacheDirectory();
	}

	@Override
	public final void refresh(final boolean activate) {
		if (activate) {
			// Load images if the gallery is empty and nothing is being fetched
			if (images.size() == 0 && !endReached)
				fetchMore();
			if (AppHelper.debugEnabled) Log.d("Demotivapp15", "Main Gallery active");
			// Activation preloads a window of prefetchCount images forward.
			loadWindow(1, prefetchCount);
		} else {
			if (AppHelper.debugEnabled) Log.d("Demotivapp15", "Main Gallery disabled");
			loadWindow(-1, 0);
		}
		loading = activate;
	}

	@Override
	public final void fetchMore() {
		// endReached is set before the loader starts, so refresh() won't start a second fetch
		// meanwhile. The loader clears it when done.
		endReached = true;
		// The user doesn't need to wait for this to happen, so it is executed
		// in a low priority thread
		Thread t = new MainGalleryLoader(this);
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
	}

	@Override
	public final boolean isActive() {
		return loading;
	}

	@Override
	public final int getCacheId() {
		return 3;
	}

	/**
	 * Refresh the main gallery so it loads from scratch: the images are recycled and a new
	 * gallery instance is created, which starts fetching images again.
	 */
	public final void reset() {
		// The bitmaps are recycled first. Nulling the instance makes getInstance() build a new
		// gallery whether or not a refresh is due.
		recycleImages();
		instance = null;
		getInstance();
	}

    /**
     * Refresh this gallery to start again from scratch. This action will wait the user
     * to sync his account before continuing, if he is not logged yet.
     */
    public final void resetAndWait() {
        // Wait until any sign-in in progress has finished before reloading.
        final CountDownLatch signInDone = new CountDownLatch(1);
        AppHelper.getAccount().syncSeenAsync(signInDone);
        try {
            // If interrupted, the wait ends and the reset still runs.
            signInDone.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        reset();
    }
}

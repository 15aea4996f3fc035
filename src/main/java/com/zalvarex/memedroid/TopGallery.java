/*
 * Singleton gallery of top-rated images for three periods, "Week", "Month" and "Ever", each with
 * its own Vector. images points at the list of the current period. The constructor starts one
 * TopLoaderThread per period to fetch its first page. Loaders, load-more runs and setPeriod all
 * synchronize on the gallery instance, so only one of them changes the lists at a time. refresh
 * starts or stops bitmap loading only when the active state changes.
 */
package com.zalvarex.memedroid;

import android.util.Log;


import java.util.Vector;

public final class TopGallery extends Gallery {

	private static TopGallery instance;

	Vector<GalleryImage> weekImages = new Vector<GalleryImage>();
	Vector<GalleryImage> monthImages = new Vector<GalleryImage>();
	Vector<GalleryImage> everImages = new Vector<GalleryImage>();
	
	String currentPeriod = "Week";

	TopGallery() {
		loadPeriod("Week");
		loadPeriod("Month");
		loadPeriod("Ever");
		// Shows the week list first; the loaders fill the three lists later.
		images = weekImages;
	}

	private void loadPeriod(String period) {
		if (AppHelper.debugEnabled) Log.e("Demotivapp16", "Initializating top");
		Thread loaderThread = new TopLoaderThread(this, period);
		loaderThread.setPriority(Thread.MIN_PRIORITY);
		loaderThread.start();
	}

	/**
	 * With false, the server call runs on the caller's thread and blocks it until the page
	 * arrives.
	 */
	private void loadMore(boolean otherThread) {
		Runnable mainTask = new TopLoadMoreRunnable(this);
		if (otherThread) {
			Thread loaderThread = new Thread(mainTask);
			loaderThread.setPriority(Thread.MIN_PRIORITY);
			loaderThread.start();
		} else {
			mainTask.run();
		}
	}

	public static synchronized TopGallery getInstance() {
		if (instance == null) {
			instance = new TopGallery();
		}
		return instance;
	}

	@Override
	protected final String getDirectory() {
		return com.zalvarex.memedroid.api.ImageCache.getCacheDirectory();
	}

	/**
	 * Period strings are compared case-sensitively. Any value other than "Week" or "Month" selects
	 * the Ever list. A switch waits while a loader is adding a page.
	 */
	public final synchronized void setPeriod(String period) {
		
		// The same period twice does nothing. A switch resets the position and releases loaded
		// bitmaps.
		if(!period.equals(this.currentPeriod ))
		{
		this.position = 0;
		this.currentPeriod = period;
		loadWindow(-1, 0);
		if (period.equals("Week")) {
			this.images = weekImages;
		} else if (period.equals("Month")) {
			this.images = monthImages;
		} else {
			this.images = everImages;
		}
		
		// Empties the selected list so loadMore requests from rank 1, replacing the page the
		// startup loader put there.
		this.images.clear();
		loadMore(false);
		}

	}



	@Override
	public final void refresh(boolean refreshing) {
		
		{
		
		
		// Acts only on a change of state. An activation fetches a first page when the list is
		// empty. A deactivation releases the window.
		if (refreshing && !loading) {
			if (AppHelper.debugEnabled) {
				Log.d("Demotivapp15", "Top Gallery active");
			}
			if (images.size() == 0) {
				loadMore(true);
			}
			loadWindow(1, prefetchCount);
		} else if (!refreshing && loading) {
			if (AppHelper.debugEnabled) {
				Log.d("Demotivapp15", "Top Gallery disabled");
			}

			loadWindow(-1, 0);
		}
		// Stored even when nothing changed, since it equals the requested state in both cases.
		loading = refreshing;
		}
	}

	@Override
	public final void fetchMore() {
		loadMore(true);
	}

	@Override
	public final boolean isActive() {
		return loading;
	}

	@Override
	public final int getCacheId() {
		return 3;
	}

	@Override
	public final String debugInfo() {
		StringBuilder builder = new StringBuilder();

		builder.append("___" + this.getClass().getSimpleName() + " ___\n");

		builder.append("___ Top Week ___\n");
		builder.append("Vector size=" + weekImages.size() + "\n");
		if(weekImages.size() > 0)
		{
			builder.append("First image="+ weekImages.get(0).getImageId() + "\n");
			builder.append("Last Image="+ weekImages.get(weekImages.size() -1).getImageId() + "\n");
		}
		
		int bitmapsInMemory = 0;
		for (GalleryImage image : weekImages) {
			if (image.hasBitmap()) {
				bitmapsInMemory++;
			}
		}
		builder.append("Bitmaps in memory=" + bitmapsInMemory + "\n");
		
		builder.append("___ Top Month___\n");
		builder.append("Vector size=" + monthImages.size() + "\n");
		if(monthImages.size() > 0)
		{
			builder.append("First image="+ monthImages.get(0).getImageId() + "\n");
			builder.append("Last Image="+ monthImages.get(monthImages.size() -1).getImageId() + "\n");
		}
		bitmapsInMemory = 0;
		for (GalleryImage image : monthImages) {
			if (image.hasBitmap()) {
				bitmapsInMemory++;
			}
		}
		builder.append("Bitmaps in memory=" + bitmapsInMemory + "\n");
		
		builder.append("___ Top Ever ___\n");
		builder.append("Vector size=" + everImages.size() + "\n");
		
		if(everImages.size() > 0)
		{
			builder.append("First image="+ everImages.get(0).getImageId() + "\n");
			builder.append("Last Image="+ everImages.get(everImages.size() -1).getImageId() + "\n");
		}
		bitmapsInMemory = 0;
		for (GalleryImage image : everImages) {
			if (image.hasBitmap()) {
				bitmapsInMemory++;
			}
		}
		builder.append("Bitmaps in memory=" + bitmapsInMemory + "\n");
		
		

		builder.append("Mode active=");
		// Vector.equals compares contents, so an active list that matches the week list, such as
		// both empty, is reported as Week.
		if (this.images.equals(weekImages)) {
			builder.append(" Week\n");
		}
		else if (this.images.equals(monthImages))
		{
			builder.append(" Month\n");
		}
		else
		{
			builder.append(" Ever\n");
		}

		builder.append("Active=" + loading + "\n");

		builder.append("Current position=" + position + "\n\n\n");

		return builder.toString();

	}

	/**
	 * Recycles bitmaps and builds a new instance, which starts three fresh loads. Code still
	 * holding the old reference keeps the old object.
	 */
	public final void reset() {
		this.recycleImages();
		instance = null;
		getInstance();
	}

	/**
	 * Joins the lists in week, month, ever order; an image in more than one period appears more
	 * than once.
	 */
	public final Vector<GalleryImage> getAllImages() {
		Vector<GalleryImage> all = new Vector<GalleryImage>(weekImages.size() + monthImages.size() + everImages.size());
		all.addAll(weekImages);
		all.addAll(monthImages);
		all.addAll(everImages);
		return all;
	}

}

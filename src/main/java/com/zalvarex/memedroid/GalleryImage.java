package com.zalvarex.memedroid;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.util.Log;

import com.zalvarex.achievement.StatsManager;
import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.api.ImageCache;
import com.zalvarex.memedroid.api.Settings;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

/**
 * GalleryImage holds basic information on an image that is being shown in the gallery and provides
 * access to the bitmap. The bitmap is loaded from the local file if it is available and
 * downloaded from the net otherwise. Instances are created through the ImageRegistry.
 */
public final class GalleryImage extends Votable {

	/** Stores the number of times an image has been loaded, for average computation. */
	private static int timingCount = 0;

	/** The average time needed for loading an image in the application lifetime. */
	private static long averageLoadTime = 1000;

	public static long getAverageLoadTime() {
		return averageLoadTime;
	}

	/** Stores the url of the image, so it can be loaded from the files directory. */
	private String url;

	/** Stores whether the image has already been visited by the user. */
	private boolean visited;

	/** The id of the image as specified by the server, and used to send votings, etc back to it. */
	long imageId;

	/** If the image has been marked as hidden. */
	private boolean hidden;

	/**
	 * The bitmap of the current image. We add just one bitmap field in order to save as much memory
	 * as possible.
	 */
	private Bitmap bitmap = null;

	/** If the image is currently downloading for future loading. */
	private boolean downloading = false;

	/** Tells whether all image data has been loaded to the bitmap. */
	private boolean ready = true;

	/** If the image has been marked for cancellation. */
	private boolean loadCancelled = false;

	/** The index of the image in the gallery. */
	private int index;

	/** Tells whether the image is in favorites for the current user. */
	private boolean favorited;

	/** If the image is available as offline image. */
	private boolean offline;

	/** The timestamp of the image. */
	private long timestamp;

	/**
	 * Construct a new GalleryImage with the basic image data: id, url, visited, users' votes and
	 * positive votes.
	 * 
	 * @param imageId
	 *            the image id
	 * @param imageUrl
	 *            the image url
	 * @param visited
	 *            if the image has been already visited by the current user
	 * @param nrVotes
	 *            the amount of votes the image has
	 * @param upVotes
	 *            the count of positive votes the image has
	 * @param index
	 *            the index of the image in the related gallery
	 */
	public GalleryImage(final long imageId, final String imageUrl,
			final boolean visited, final boolean voted,
			final boolean favorited, final boolean offline,
			final long nrVotes, final long upVotes, final int index,
			final long timestamp) {
		super();
		this.imageId = imageId;
		url = imageUrl;
		this.visited = visited;
		this.voted = voted;
		this.totalVotes = nrVotes;
		this.positiveVotes = upVotes;
		this.index = index;
		this.favorited = favorited;
		this.offline = offline;
		this.timestamp = timestamp;
		// Every image starts visible. hidden changes only through setHidden().
		hidden = false;
	}

	/**
	 * Loads a bitmap from a local file, downsampled to roughly the given size.
	 * 
	 * @param width
	 *            the bitmap desired width
	 * @param height
	 *            the bitmap desired height
	 * @param path
	 *            the path where the file is stored
	 * @return the loaded bitmap, or null if it could not be loaded or would not fit in memory.
	 */
	private static Bitmap loadLocalBitmapScaled(float width, float height,
			final String path) {
		Bitmap bitmap = null;
		Date start = new Date();
		if (ImageCache.isMediaReadable()) {
			try {
				// Memory is probably faster to allocate after doing the GC now
				System.gc();

				// must load only the bounds
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first decode only fills outWidth/outHeight and allocates no pixels.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);

				// In safe memory mode the check uses the requested size, not the file's size. A
				// failed check returns null.
				if (isSafeMemoryMode()
						&& !AppHelper.fitsInMemory((long) width, (long) height, Settings
								.getInstance().getBmpDensity())) {
					if (AppHelper.debugEnabled)
						Log.w("Demotivapp2",
								"Aborting bitmap load for avoiding memory crash");
					return bitmap;
				}

				// Calculate scaling
				if (options.outHeight > options.outWidth) {
					height = (options.outHeight / (float) options.outWidth)
							* width;
				} else {
					width = (options.outWidth / (float) options.outHeight)
							* height;
				}
				int heightRatio = (int) Math.ceil(options.outHeight / height);
				int widthRatio = (int) Math.ceil(options.outWidth / width);
				// If both of the ratios are greater than 1, one of the sides of
				// the
				// image is greater than the screen
				if (heightRatio > 1 && widthRatio > 1) {
					if (heightRatio > widthRatio) {
						// Height ratio is larger, scale
						// according to it
						options.inSampleSize = heightRatio;
					} else {
						// Width ratio is larger, scale
						// according
						// to it
						options.inSampleSize = widthRatio;
					}
				}
				// This must be reset, or the second decode would again return no bitmap.
				options.inJustDecodeBounds = false;

				bitmap = BitmapFactory.decodeFile(path, options);

			} catch (Exception e) {
				e.printStackTrace();
				if (AppHelper.debugEnabled)
					Log.e("Demotivapp", "Error getting bitmap", e);
			} finally {
				Date end = new Date();
				long timeLoad = end.getTime() - start.getTime();
				// Load time is recorded on every path through the try, including the early return
				// and exceptions. It is not recorded when media is unreadable.
				recordLoadTime(timeLoad);
			}
		}
		return bitmap;
	}

	/**
	 * Loads a bitmap from a local file in its original size.
	 * 
	 * @param path
	 *            the path where the file is stored
	 * @return the loaded bitmap, or null if it could not be loaded or would not fit in memory.
	 */
	private static Bitmap loadLocalBitmap(final String path) {
		Bitmap bitmap = null;
		Date start = new Date();
		if (ImageCache.isMediaReadable()) {
			try {
				// Memory is probably faster to allocate after doing the GC now
				System.gc();

				// must load only the bounds
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);

				// Unlike the scaled variant, this check uses the file's real dimensions.
				if (isSafeMemoryMode()
						&& !AppHelper.fitsInMemory(options.outWidth,
								options.outHeight, Settings.getInstance()
										.getBmpDensity())) {
					if (AppHelper.debugEnabled)
						Log.w("Demotivapp2",
								"Aborting bitmap load for avoiding memory crash");
					return bitmap;
				}

				// Decoding without options always yields the full-size bitmap.
				bitmap = BitmapFactory.decodeFile(path);
			} catch (Exception e) {
				e.printStackTrace();
				if (AppHelper.debugEnabled)
					Log.e("Demotivapp", "Error getting bitmap", e);
			} finally {
				Date end = new Date();
				long timeLoad = end.getTime() - start.getTime();
				recordLoadTime(timeLoad);
			}
		}
		return bitmap;
	}

	/**
	 * Sends a vote up or down for this image to the server and broadcasts the result.
	 * 
	 * @param mode
	 *            0 for negative votes, 1 for positive ones
	 */
	private void sendVote(final int mode) {
		Intent updateImageVotes = new Intent(
				"com.zalvarex.memedroid.updateimgvotes");
		updateImageVotes.putExtra("imageid", imageId);
		// If the user has already voted for this image,
		// display a message to inform the user
		updateImageVotes.putExtra("voted", false);
		// An image already voted is reported at once, with no server call.
		if (voted) {
			updateImageVotes.putExtra("message",
					App.getContext().getString(R.string.vote_image_already_voted));
			App.getContext().sendBroadcast(updateImageVotes);
		} else {
			// Send the vote in a background thread
			(new VoteThread(this, mode, updateImageVotes)).start();
		}
	}

	/**
	 * Downloads a bitmap from a URL, downsampled to roughly the given size.
	 * 
	 * @param width
	 *            the width of the desired bitmap
	 * @param height
	 *            the height of the desired bitmap
	 * @param uriDownload
	 *            the URL of the bitmap to be downloaded
	 * @return the downloaded bitmap, or null if it could not be downloaded or would not fit in
	 *         memory.
	 */
	private static Bitmap downloadBitmapScaled(float width, float height,
			final String uriDownload) {
		Bitmap mBitmap = null;
		Date start = new Date();
		InputStream is = null;
		try {
			System.gc();
			if (AppHelper.debugEnabled)
				Log.d("Demotivapp", uriDownload);
			// The bounds pass consumes the stream, so a second connection is opened below to
			// decode pixels. The image is fetched twice.
			URL aURL = new URL(uriDownload);
			URLConnection conn = aURL.openConnection();
			conn.connect();
			is = conn.getInputStream();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, opts);
			// As in the local variant, the requested size decides the memory check.
			if (isSafeMemoryMode()
					&& !AppHelper.fitsInMemory((long) width, (long) height, Settings
							.getInstance().getBmpDensity())) {
				if (AppHelper.debugEnabled)
					Log.w("Demotivapp2",
							"Aborting bitmap load for avoiding memory crash");
				return mBitmap;
			}

			// Figure height and width ratio and scale bitmap afterwards
			if (opts.outHeight > opts.outWidth) {
				height = (opts.outHeight / (float) opts.outWidth) * width;
			} else {
				width = (opts.outWidth / (float) opts.outHeight) * height;
			}
			// Calculate ratios height and width to requested height and width
			int heightRatio = (int) Math.ceil(opts.outHeight / height);
			int widthRatio = (int) Math.ceil(opts.outWidth / width);
			// If both of the ratios are greater than 1, one of the sides of the
			// image
			// is greater than the screen
			if ((heightRatio > 1) && (widthRatio > 1)) {
				if (heightRatio > widthRatio) {
					// Height ratio is larger, scale according to it
					opts.inSampleSize = heightRatio;
				} else {
					// Width ratio is larger, scale according to it
					opts.inSampleSize = widthRatio;
				}
			}
			// Decode the bitmap with inSampleSize set
			conn = aURL.openConnection();
			conn.connect();
			is.close();
			is = conn.getInputStream();
			opts.inJustDecodeBounds = false;
			mBitmap = BitmapFactory.decodeStream(is, null, opts);

			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (AppHelper.debugEnabled)
				Log.e("Demotivapp", "Error getting bitmap", e);
			// Any failure returns null, and the finally block still records the load time.
			return null;
		} finally {
			Date end = new Date();
			long timeLoad = end.getTime() - start.getTime();
			recordLoadTime(timeLoad);
			closeStream(is);
		}
		return mBitmap;
	}

	/**
	 * Downloads a bitmap from a URL in its original size.
	 * 
	 * @param uriDownload
	 *            the URL of the bitmap to be downloaded
	 * @return the downloaded bitmap, or null if it could not be downloaded or would not fit in
	 *         memory.
	 */
	private static Bitmap downloadBitmap(final String uriDownload) {
		Bitmap mBitmap = null;
		Date start = new Date();
		InputStream is = null;
		try {
			System.gc();
			URL aURL = new URL(uriDownload);
			URLConnection conn = aURL.openConnection();
			conn.connect();
			is = conn.getInputStream();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, opts);

			if (isSafeMemoryMode()
					&& !AppHelper.fitsInMemory(opts.outWidth, opts.outHeight,
							Settings.getInstance().getBmpDensity())) {
				if (AppHelper.debugEnabled)
					Log.w("Demotivapp2",
							"Aborting bitmap load for avoiding memory crash");
				return mBitmap;
			}

			if (AppHelper.debugEnabled)
				Log.d("Demotivapp", uriDownload);
			// The bounds pass consumed the first stream, so pixels come from a second request at
			// full size.
			conn = aURL.openConnection();
			conn.connect();
			is.close();
			is = conn.getInputStream();

			mBitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (AppHelper.debugEnabled)
				Log.e("Demotivapp", "Error getting bitmap", e);
			return null;
		} finally {
			Date end = new Date();
			long timeLoad = end.getTime() - start.getTime();
			recordLoadTime(timeLoad);
			closeStream(is);
		}
		return mBitmap;
	}

	/**
	 * Applies a negative vote locally through Votable's own implementation, once the server
	 * accepted it.
	 */
	static void recordVoteDown(GalleryImage image) {
		image.superVoteDown();
	}

	/**
	 * Updates the average time for loading an image, taking the time value taken in the parameter as
	 * the time the load took.
	 * 
	 * @param timeLoad
	 *            the time the method took to actually load an image.
	 */
	private static void recordLoadTime(long timeLoad) {
		// This keeps a running mean with integer division. The first sample replaces the initial
		// 1000. Example: an average of 1000 over 3 loads plus a 2000 ms load gives (1000*3+2000)/4
		// = 1250.
		timingCount++;
		if (timingCount == 1) {
			averageLoadTime = timeLoad;
		} else {
			averageLoadTime = (averageLoadTime * (timingCount - 1) + timeLoad)
					/ timingCount;
		}
	}

	/** Closes a download's stream, if it was opened, on every way out of the download. */
	private static void closeStream(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Applies a positive vote locally through Votable's own implementation, once the server
	 * accepted it.
	 */
	static void recordVoteUp(GalleryImage image) {
		image.superVoteUp();
	}

	/**
	 * If current low memory mode is on.
	 * 
	 * @return true if low memory is used, false otherwise.
	 */
	private static boolean isSafeMemoryMode() {
        // Safe memory mode is on whenever the bitmap density setting is positive.
        boolean ret = Settings.getInstance().getBmpDensity() > 0;
		if (ret) {
				if (AppHelper.debugEnabled)
					Log.d("Demotivappmem", "SafeMemoryMode ON");
			return true;
		}
		if (AppHelper.debugEnabled)
			Log.d("Demotivappmem", "SafeMemoryMode OFF");
		return false;
	}

	/**
	 * Gets the bitmap of the image, from the local file if available and from the net otherwise.
	 * If width or height is 0 the bitmap is loaded in its original size.
	 * 
	 * @param width
	 *            the needed width of the bitmap
	 * @param height
	 *            the needed height of the bitmap
	 * @return the loaded Bitmap, or null if it could not be loaded.
	 */
	public final Bitmap getBitmap(float width, float height) {
		Bitmap mBitmap = null;
		// If it was downloaded to the cache directory return bmp from there
		String localPath = ImageCache.getLocalPath(url);
		// If it was downloaded we can read it from SD
		if (localPath != null) {
			// Will read original size if we pass 0 as parameters
			if (width * height == 0)
				mBitmap = loadLocalBitmap(localPath);
			else
				mBitmap = loadLocalBitmapScaled(width, height, localPath);
			if (AppHelper.debugEnabled)
				Log.d("Demotivapp1", imageId + ":getImageBitmap from local");
		}
		// If still not loaded try again from url (load from internet)
		if (mBitmap == null) {
			if (width * height == 0)
				mBitmap = downloadBitmap(url);
			else
				mBitmap = downloadBitmapScaled(width, height, url);

			if (AppHelper.debugEnabled)
				Log.d("Demotivapp1", imageId + ":getImageBitmap from internet");
		}
		return mBitmap;
	}

	/**
	 * Returns the file name for the image url, suitable for filesystem storage.
	 * 
	 * @return a String containing the calculated file name.
	 */
	public final String getImageUrl() {
		// This returns the file name derived from the url, not the url itself (see getUrl()).
		return ImageCache.getFileName(url);
	}

	/**
	 * Sets the image as hidden.
	 * 
	 * @param hid
	 *            the new hidden state of the image.
	 */
	public final void setHidden(final boolean hid) {
		hidden = hid;
	}

	/**
	 * Sets the downloading state of the image, so loadBitmap() waits for the download to finish
	 * before loading the bitmap.
	 * 
	 * @param downloadingValue
	 *            whether the image is downloading.
	 */
	public final void setDownloading(final boolean downloadingValue) {
		downloading = downloadingValue;
	}

	/**
	 * Tells whether this GalleryImage has been marked as hidden.
	 * 
	 * @return true is image is hidden, false if visible.
	 */
	public final boolean isHidden() {
		return hidden;
	}

	/**
	 * Marks the GalleryImage as visited by the user. If the user is not logged in, this won't do
	 * anything. If it was already visited, also nothing happens.
	 * 
	 * @param hasBeenVisited
	 *            a flag that tells whether the image has been marked as visited by the user.
	 */
	public final void markVisited(final boolean hasBeenVisited) {
		// Only a false-to-true change by a logged-in user has effect. Passing false never clears
		// the flag. Stat 200 is incremented once per image.
		if (hasBeenVisited == true && visited == false
				&& AppHelper.getAccount().isAuthenticated()) {
			visited = hasBeenVisited;
			StatsManager.getInstance().updateStat(200, 1, true, true, false);
			// Save the visited state in the background
			Thread visitedRegistry = new VisitedThread(this);
			visitedRegistry.setPriority(Thread.MIN_PRIORITY);
			visitedRegistry.start();
		}
	}

	/**
	 * Tells whether this image is available for offline browsing.
	 * 
	 * @return if the image is offline.
	 */
	public final boolean isOffline() {
		return offline;
	}

	/**
	 * Gets the timestamp of this image.
	 * 
	 * @return the timestamp of the image.
	 */
	public final long getTimestamp() {
		return timestamp;
	}

	/**
	 * Marks this GalleryImage as part of or not of the user favourites.
	 * 
	 * @param isFavorited
	 *            whether the image is among the favorites.
	 */
	public final void setFavorited(final boolean isFavorited) {
		favorited = isFavorited;
	}

	/**
	 * Gets the id of this image.
	 * 
	 * @return the id of this image.
	 */
	public final long getImageId() {
		return imageId;
	}

	@Override
	public final boolean equals(Object thatImage) {
		GalleryImage gi;
		try {
			// A non-GalleryImage argument fails the cast and yields false. Equality depends on
			// imageId alone, which ImageRegistry's indexOf relies on.
			gi = (GalleryImage) thatImage;
		} catch (Exception e) {
			return false;
		}
		return (gi != null && gi.imageId == this.imageId);
	}

	/**
	 * Gets the URL of the image.
	 * 
	 * @return a String which contains the URL of the image to be downloaded.
	 */
	public final String getUrl() {
		return url;
	}

	/**
	 * Gets whether the image has been visited by the current logged user.
	 * 
	 * @return the visited field state.
	 */
	public final boolean isVisited() {
		return visited;
	}

	/**
	 * Gets whether the user has marked this image as favorite or not
	 * 
	 * @return true if the GalleryImage is among the user favorites, false
	 *         otherwise
	 */
	public final boolean isFavorited() {
		return favorited;
	}

	/**
	 * Gets the index of the image in the related gallery that holds it.
	 * 
	 * @return the index of the image in the gallery
	 */
	public final int getIndex() {
		return index;
	}

	// LOAD MANAGEMENT
	// ===============

	/**
	 * Whether loadBitmap() is currently loading the bitmap.
	 */
	private boolean loading = false;

	/**
	 * Loads the bitmap of the image from a local file or from internet if not available locally.
	 * If the image is being downloaded, it waits for the download to finish first.
	 */
	public final void loadBitmap() {
		// This returns at once if a bitmap is loaded or a load is already running.
		if (bitmap != null || loading)
			return;
		loading = true;
		// Block caller until image has finished downloading
		int count = 0;
		// The wait polls every 100 ms. After more than 40 polls (about 4 seconds) it clears
		// downloading itself and loads anyway.
		while (downloading) {
			SystemClock.sleep(100);
			if (AppHelper.debugEnabled)
				Log.i("Demotivapp9", "Image " + imageId
						+ " is downloading waiting for download");
			// Force timeout of 4 seconds
			if (++count > 40) {
				if (AppHelper.debugEnabled)
					Log.w("Demotivapp9", "Image " + imageId
							+ " is downloading but timed out");
				downloading = false;
			}
		}

		// loadBitmap always requests the full-size bitmap.
		bitmap = getBitmap(0, 0);
		loading = false;
	}

	/**
	 * Cleans the bitmap from the image.
	 */
	public final void clearBitmap() {
		// This only drops the reference. The bitmap is not recycled here.
		bitmap = null;

	}

	/**
	 * Tells whether current GalleryImage has a bitmap loaded.
	 * 
	 * @return true if the bitmap is loaded, false otherwise
	 */
	public final boolean hasBitmap() {
		return bitmap != null;
	}

	@Override
	public final void voteUp() {
		// The local vote counts change only through recordVoteUp/recordVoteDown, after the server
		// accepts the vote.
		sendVote(1);
	}

	@Override
	public final void voteDown() {
		sendVote(0);
	}

	/**
	 * Gets the current bitmap of the image. If bitmap has not been loaded yet
	 * null will be returned.
	 * 
	 * @return the current bitmap value.
	 */
	public final Bitmap getCurrentBitmap() {
		return bitmap;
	}

	/**
	 * Marks the download of the image as cancelled.
	 */
	public final void cancelDownload() {
		loadCancelled = true;
	}

	@Override
	public final String toString() {
		return "id=" + imageId + " voted=" + voted + " visited=" + visited
				+ " votes=" + totalVotes + " positives=" + positiveVotes
				+ " favorited" + favorited + " offline " + offline;
	}

	private void superVoteDown() {
		// This method lets VoteThread reach Votable's own voteDown/voteUp, which this class
		// overrides to send the vote to the server.
		super.voteDown();
	}

	private void superVoteUp() {
		super.voteUp();
	}
}

/*
 * Fetches the next page of the current top period and appends it to the active list. endReached
 * stays true while the fetch runs. After the page is added, it starts downloads without waiting,
 * loads the bitmap window and notifies listeners.
 */
package com.zalvarex.memedroid;

import android.os.Process;
import android.util.Log;

import com.zalvarex.memedroid.api.ServerApi;

import java.util.Vector;

final class TopLoadMoreRunnable implements Runnable {
		final TopGallery owner;
		TopLoadMoreRunnable(TopGallery gallery) {
			owner = gallery;
		}

		public final void run() {
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			owner.endReached = true;
			if (AppHelper.debugEnabled) {
				Log.d("Demotivapp1", "Loading more images for top from server");
			}

			
			Long uid = UserSession.ZERO_ID;
			Vector<GalleryImage> temp;
			// Waits for a first load of the same gallery, so pages don't mix
			synchronized (owner) {
				// The requested range starts just past the held images. Example: 10 images and
				// windowSize 5 request ranks 11 to 16.
				temp = ServerApi
						.getTopImages(
								AppHelper.getAccount().isAuthenticated() ? AppHelper.getAccount().getUserId()
										: uid, owner.currentPeriod, 1 + owner.images.size(),
								owner.images.size() + 1 + owner.windowSize);
				owner.images.addAll(temp);
			}
		      if (AppHelper.debugEnabled) {
		                      Log.d("Demotivapp16","new Images added to top, new vector size="+ owner.images.size());
		      }
			
			
			
			// False means no waiting, so this thread does not block on image downloads.
			owner.refreshAndWait(false, 0);
			owner.loadWindow(1, TopGallery.prefetchCount);

			TopGallery.notifyMoreImagesAvailable();
			// Cleared only after listeners have been notified of the new images.
			owner.endReached = false;
		}
	}

/*
 * Thread that fetches the first page of one top period, ranks 1 to 11, when TopGallery starts. It
 * replaces only that period's list. A null or empty result leaves the list untouched. Any period
 * other than "Ever" or "Month" fills the week list.
 */
package com.zalvarex.memedroid;

import android.util.Log;

import com.zalvarex.memedroid.api.ServerApi;

import java.util.Vector;
import java.util.concurrent.CountDownLatch;

final class TopLoaderThread extends Thread {

		private final String period;
		private final CountDownLatch latch;
		final TopGallery owner;
		
		TopLoaderThread(TopGallery gallery,String period) {
			this.owner = gallery;
			this.period = period;
			latch = null;
		}

		public final void run() {
			// Anonymous users are sent as UserSession.ZERO_ID in place of a user id.
			Long uid = UserSession.ZERO_ID;
			// One load at a time per gallery: a load-more or a period switch waits for this list
			synchronized (owner) {
				 Vector<GalleryImage> images = ServerApi
						.getTopImages(
								AppHelper.getAccount().isAuthenticated() ? AppHelper.getAccount().getUserId() : uid,
								period, 1,
								11);

				if (images != null && images.size() > 0) {
					if(period.equals("Ever" ))
					{
						if (AppHelper.debugEnabled) Log.e("Demotivapp16","Ever");
					
						// Clear and refill happen under the gallery lock, so a load-more or period
						// switch never sees a half-filled list.
						owner.everImages.clear();
						owner.everImages.addAll(images);
					}
					else if(period.equals("Month" ) )
					{
						if (AppHelper.debugEnabled) Log.e("Demotivapp16","Month");
						owner.monthImages.clear();
						owner.monthImages.addAll(images);
					
					}
					else
					{
						owner.weekImages.clear();
						owner.weekImages.addAll(images);
						if (AppHelper.debugEnabled) Log.e("Demotivapp16","Imagesweek size="+owner.weekImages.size());
					
					}
				}
			}

			if (latch != null) {
				latch.countDown();
			}
			// Called after the lock is released, so listeners that read the gallery do not wait on
			// this thread.
			TopGallery.notifyMoreImagesAvailable();
		}
	}

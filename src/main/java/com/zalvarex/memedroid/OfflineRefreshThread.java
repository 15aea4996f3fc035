package com.zalvarex.memedroid;

import android.os.Process;

final class OfflineRefreshThread extends Thread 
	{
		final OfflineGallery owner;
		OfflineRefreshThread(OfflineGallery gallery) {
			super();
			owner = gallery;
		}

		/**
		 * Downloads every offline image and waits with no time limit, which finally clears
		 * downloading.
		 */
		public final void run() {
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			owner.refreshAndWait(true, -1);
		}
	}

/*
 * A one-shot thread that holds the OfflineGallery it reloads. Calling start() moves that gallery's
 * refreshFromDisk off the calling thread.
 */
package com.zalvarex.memedroid;

import android.os.Process;

final class OfflineDiskRefreshThread extends Thread {
		final OfflineGallery owner;

		OfflineDiskRefreshThread(OfflineGallery gallery) {
			super();
			owner = gallery;
		}

		/**
		 * Runs the disk reload off the caller's thread at background priority.
		 */
		public final void run() {
			// setThreadPriority acts on the calling thread, which is this new thread once it has
			// started.
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			owner.refreshFromDisk();
		}
	}

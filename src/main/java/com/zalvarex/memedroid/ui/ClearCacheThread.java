/*
 * Worker started from ClearCacheDialogListener that asks the offline gallery to reload from the
 * server.
 */
package com.zalvarex.memedroid.ui;

import android.os.Process;

import com.zalvarex.memedroid.OfflineGallery;

final class ClearCacheThread extends Thread {
    final ClearCacheDialogListener listener;

    ClearCacheThread(final ClearCacheDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Sets Android's background thread priority, which lowers scheduling beyond the Java
        // priority the starter set.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        OfflineGallery.getInstance().reloadFromServer();
    }
}

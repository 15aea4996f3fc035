/*
 * Background worker started when a store size of zero is chosen: it empties the offline gallery,
 * then posts ClearStoreCallback to the manager's UI thread so the views refresh only after the
 * clear finishes.
 */
package com.zalvarex.memedroid.ui;

import android.os.Process;

import com.zalvarex.memedroid.OfflineGallery;

final class ClearStoreThread extends Thread {
    final StoreSizeSelectListener listener;

    ClearStoreThread(final StoreSizeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        OfflineGallery.getInstance().clear();
        listener.clickListener.managerUI.runOnUiThread(new ClearStoreCallback(this));
    }
}

/*
 * Worker that empties the offline gallery and then, when it was given a runnable, posts it to the
 * activity's UI thread so any follow-up view work runs there.
 */
package com.zalvarex.memedroid.ui;

import android.app.Activity;

import com.zalvarex.memedroid.OfflineGallery;

final class ClearCacheAndRunThread extends Thread {
    final ClearCacheAndRunListener listener;
    private final Runnable runnable;
    private final Activity activity;

    ClearCacheAndRunThread(final ClearCacheAndRunListener listener,
                           final Runnable runnable,
                           final Activity activity) {
        this.listener = listener;
        this.runnable = runnable;
        this.activity = activity;
    }

    @Override
    public final void run() {
        OfflineGallery.getInstance().clear();
        // A null runnable means nothing follows the clear, so nothing is posted.
        if (this.runnable != null) {
            this.activity.runOnUiThread(this.runnable);
        }
    }
}

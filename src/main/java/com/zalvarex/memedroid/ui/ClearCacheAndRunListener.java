/*
 * Dialog button handler that clears the offline gallery on a new ClearCacheAndRunThread instead of
 * inside the callback, so the UI thread is not held while the clear runs.
 */
package com.zalvarex.memedroid.ui;

import android.app.Activity;
import android.content.DialogInterface;

final class ClearCacheAndRunListener implements DialogInterface.OnClickListener {
    private final Runnable runnable = null;
    private final Activity activity;

    ClearCacheAndRunListener(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final Thread thread = new ClearCacheAndRunThread(this,
                this.runnable,
                this.activity);
        // Minimum Java priority keeps the clear from competing with UI work.
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }
}

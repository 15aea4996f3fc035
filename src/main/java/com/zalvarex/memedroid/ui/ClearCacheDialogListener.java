package com.zalvarex.memedroid.ui;

import android.content.DialogInterface;

/**
 * Starts the reload off the UI thread at minimum priority.
 */
final class ClearCacheDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        Thread thread = new ClearCacheThread(this);
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }
}

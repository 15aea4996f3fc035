package com.zalvarex.memedroid.ui;

import android.content.DialogInterface;

/**
 * Starts the reload off the UI thread. Priority 1 equals Thread.MIN_PRIORITY.
 */
final class ClearCacheDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        Thread localThread = new ClearCacheThread(this);
        localThread.setPriority(1);
        localThread.start();
    }
}

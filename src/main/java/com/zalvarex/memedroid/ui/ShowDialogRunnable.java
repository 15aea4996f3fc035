/*
 * Wraps a builder's show call in a Runnable so a prepared dialog can be posted to the UI thread
 * and shown there.
 */
package com.zalvarex.memedroid.ui;

import android.app.AlertDialog;

final class ShowDialogRunnable implements Runnable {
    private final AlertDialog.Builder builder;

    ShowDialogRunnable(final AlertDialog.Builder builder) {
        this.builder = builder;
    }

    @Override
    public final void run() {
        builder.show();
    }
}

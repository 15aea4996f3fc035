/*
 * Completes a logout on the UI thread: it dismisses the progress dialog and then calls
 * refreshContent on the account screen.
 */
package com.zalvarex.memedroid.ui;

import android.app.ProgressDialog;

final class LogoutResultRunnable implements Runnable{

    final LogoutThread thread;

    private final ProgressDialog pd;

    LogoutResultRunnable(LogoutThread thread, ProgressDialog pd) {
        this.thread = thread;
        this.pd = pd;
    }

    @Override
    public final void run() {
        this.pd.dismiss();
        this.thread.listener.accountUI.refreshContent();
    }
}

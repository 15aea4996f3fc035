/*
 * Logs the current account out on a background-priority thread, then posts LogoutResultRunnable to
 * the UI thread. The screen refresh therefore comes only after logout() has returned.
 */
package com.zalvarex.memedroid.ui;

import android.app.ProgressDialog;

import com.zalvarex.memedroid.AppHelper;

final class LogoutThread extends Thread {

    final LogoutClickListener   listener;
    private final ProgressDialog pd;

    LogoutThread(LogoutClickListener listener, ProgressDialog pd) {
        this.listener = listener;
        this.pd = pd;
    }

    @Override
    public final void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        AppHelper.getAccount().logout();
        this.listener.accountUI.runOnUiThread(new LogoutResultRunnable(this, pd));
    }
}

/*
 * Wraps opening the report dialog as a Runnable, so ReportMenuListener can either run it at once
 * or hand it to the login dialog. It reaches the adapter through the menu listener.
 */
package com.zalvarex.memedroid.adapters;

import android.app.Activity;

final class ReportMenuRunnable implements Runnable {
    final ReportMenuListener menuListener;
    private final Activity activity;
    private final long commentId;

    ReportMenuRunnable(final ReportMenuListener menuListener, final Activity activity, final long commentId) {
        this.menuListener = menuListener;
        this.activity = activity;
        this.commentId = commentId;
    }

    public final void run() {

        menuListener.adapter.showReportDialog(activity, commentId);

    }


}

/*
 * UI-thread step at the end of a password change: it dismisses the progress dialog, then shows the
 * message in an alert whose single OK button only closes it. The account screen that owns the
 * alert is reached through thread.listener.listener.
 */
package com.zalvarex.memedroid.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.zalvarex.demotivapppro.R;

final class ProgressDismissAlertRunnable implements Runnable {
    final ChangePasswordThread thread;
    private final ProgressDialog dialog;
    private final String message;

    ProgressDismissAlertRunnable(final ChangePasswordThread thread,
                                 final ProgressDialog dialog,
                                 final String message) {
        this.thread = thread;
        this.dialog = dialog;
        this.message = message;
    }

    @Override
    public final void run() {
        dialog.dismiss();
        new AlertDialog.Builder(thread.listener.listener.accountUI)
                .setMessage(message)
                .setNeutralButton(thread.listener.listener.accountUI.getString(R.string.ok), null).show();
    }
}

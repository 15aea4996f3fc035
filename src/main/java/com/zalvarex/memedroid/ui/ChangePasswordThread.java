/*
 * Runs the password change on a background-priority thread. It reads the current login from the
 * account and the old, new and repeated passwords from the dialog view, then passes all four to
 * MyAccountUI.changePassword. The returned string and the progress dialog go to
 * ProgressDismissAlertRunnable on the UI thread.
 */
package com.zalvarex.memedroid.ui;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.TextView;

import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.AppHelper;

final class ChangePasswordThread extends Thread {

    final ChangePasswordSendListener    listener;

    private final View              inner;
    private final ProgressDialog    pd;

    ChangePasswordThread(ChangePasswordSendListener listener, View inner, ProgressDialog pd) {
        this.listener = listener;
        this.inner = inner;
        this.pd = pd;
    }

    @Override
    public final void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        String username = AppHelper.getAccount().getLogin();
        String oldPassword = ((TextView) inner.findViewById(R.id.field_old_password)).getText().toString();
        String newPassword = ((TextView) inner.findViewById(R.id.field_new_password)).getText().toString();
        String repeatPassword = ((TextView) inner.findViewById(R.id.field_repeat_password)).getText().toString();
        // The activity is reached through the send listener and then through the click listener
        // that built the dialog; the repeat field is passed on, and no check is made at this
        // point.
        String ret = this.listener.listener.accountUI.changePassword(username, oldPassword, newPassword, repeatPassword);
        this.listener.listener.accountUI.runOnUiThread(new ProgressDismissAlertRunnable(this, pd, ret));
    }
}

/*
 * UI-thread result of a registration attempt, posted by RegisterThread. It dismisses the progress
 * dialog and shows the result message. An error code of 0 marks success and gets a title and send
 * icon with only an OK button; any other code swaps OK for Retry and adds Cancel.
 */
package com.zalvarex.memedroid.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.zalvarex.demotivapppro.R;

final class RegisterResultRunnable implements Runnable {
    final RegisterThread thread;
    private final ProgressDialog progressDialog;
    private final Activity activity;
    private final String message;
    private final int errorCode;
    private final String username;
    private final String password;
    private final String email;

    RegisterResultRunnable(final RegisterThread thread,
                           final ProgressDialog progressDialog,
                           final Activity activity,
                           final String message,
                           final int errorCode,
                           final String username,
                           final String password,
                           final String email) {
        this.thread = thread;
        this.progressDialog = progressDialog;
        this.activity = activity;
        this.message = message;
        this.errorCode = errorCode;
        this.username = username;
        this.password = password;
        this.email = email;
    }

    @Override
    public final void run() {
        this.progressDialog.dismiss();
        // OK is set first as the default positive button; the error branch replaces it, since a
        // builder keeps only the last positive button set.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity).setPositiveButton(R.string.ok,
                null);
        builder.setMessage(this.message);
        if (this.errorCode == 0) {
            builder.setTitle(R.string.register_email_sent).setIcon(android.R.drawable.ic_menu_send);
        } else {
            // Retry carries the username, password and email as RegisterThread left them,
            // reopening the form with those values.
            builder.setPositiveButton(R.string.retry,
                    new RetryRegisterListener(this,
                            activity,
                            username,
                            password,
                            email)).setNegativeButton(R.string.cancel,
                    null);
        }
        builder.show();
    }
}

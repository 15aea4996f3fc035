/*
 * Retry button handler from RegisterResultRunnable that opens a fresh registration dialog on the
 * same activity through MyAccountUI.createRegisterDialog, passing the username, password and email
 * it was built with; any of these may be null after a failed check in RegisterThread. The clicked
 * dialog and button index are ignored.
 */
package com.zalvarex.memedroid.ui;

import android.app.Activity;
import android.content.DialogInterface;

final class RetryRegisterListener implements DialogInterface.OnClickListener {
    final RegisterResultRunnable resultRunnable;
    private final Activity activity;
    private final String username;
    private final String password;
    private final String email;

    RetryRegisterListener(final RegisterResultRunnable resultRunnable,
                          final Activity activity,
                          final String username,
                          final String password,
                          final String email) {
        this.resultRunnable = resultRunnable;
        this.activity = activity;
        this.username = username;
        this.password = password;
        this.email = email;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        MyAccountUI.createRegisterDialog(activity,
                username,
                password,
                email).show();
    }
}

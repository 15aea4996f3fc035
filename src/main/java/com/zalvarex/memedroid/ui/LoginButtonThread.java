/*
 * Performs the account-screen login on a background-priority thread. It reads the user and
 * password fields, gets an error string from MyAccountUI.getLoginError, and posts it to
 * LoginButtonResultRunnable on the UI thread.
 */
package com.zalvarex.memedroid.ui;

import android.app.ProgressDialog;
import android.widget.EditText;

import com.zalvarex.demotivapppro.R;

final class LoginButtonThread extends Thread{

    final LoginButtonClickListener listener;

    private final ProgressDialog progressDialog;

    LoginButtonThread(LoginButtonClickListener listener, ProgressDialog progressDialog) {
        this.listener = listener;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        String username = ((EditText) this.listener.accountUI.findViewById(R.id.login_user_entry)).getText().toString();
        String password = ((EditText) this.listener.accountUI.findViewById(R.id.login_password_entry)).getText().toString();
        String errorString = MyAccountUI.getLoginError(username, password);
        this.listener.accountUI.runOnUiThread(new LoginButtonResultRunnable(this, progressDialog, errorString));
        // Cleared after the result is posted, which lets the login button start another attempt.
        this.listener.accountUI.loginRunning = false;
    }
}

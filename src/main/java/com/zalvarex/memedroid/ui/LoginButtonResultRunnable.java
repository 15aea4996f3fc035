/*
 * Finishes a login started from the account screen, on the UI thread. It dismisses the progress
 * dialog first. A non-null error string is then shown in an alert with an OK button; a null one
 * gives a toast with the logged-in name.
 */
package com.zalvarex.memedroid.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.AppHelper;

final class LoginButtonResultRunnable implements Runnable {

    final LoginButtonThread thread;

    private final ProgressDialog progressDialog;
    /**
     * Null means success; any other value is the text shown to the user.
     */
    private final String errorString;

    LoginButtonResultRunnable(LoginButtonThread thread, ProgressDialog progressDialog, String errorString) {
        this.thread = thread;
        this.progressDialog = progressDialog;
        this.errorString = errorString;
    }

    @Override
    public final void run() {
        // Dismissed before either branch, so the wait dialog is gone before the alert or toast
        // appears.
        this.progressDialog.dismiss();
        if(null != this.errorString)
            (new AlertDialog.Builder(thread.listener.accountUI)).setTitle(this.thread.listener.accountUI.getString(R.string.error))
                        .setPositiveButton(this.thread.listener.accountUI.getString(R.string.ok), null)
                        .setMessage(this.errorString).show();
        else {
            // refreshContent runs only after a successful login.
            Toast.makeText(this.thread.listener.accountUI, (this.thread.listener.accountUI.getString(R.string.login_logged_as)+" "+ AppHelper.getAccount().getLogin()), Toast.LENGTH_SHORT).show();
            this.thread.listener.accountUI.refreshContent();
        }

    }
}

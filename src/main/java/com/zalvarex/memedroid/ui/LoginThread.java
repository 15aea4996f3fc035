/*
 * Performs a login from a dialog view passed in, not from the account screen. It reads the user
 * and password fields of that view and gets an error string from MyAccountUI.getLoginError. It
 * posts the string to LoginThreadResultRunnable through the given activity, and that runnable
 * calls the caller's callback on success.
 */
package com.zalvarex.memedroid.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;

import com.zalvarex.demotivapppro.R;

final class LoginThread extends Thread {

    final ConnectDialogListener owner;
    private final View    inner;
    private final boolean validateEmail,  saveLogin, logoutAccounts;
    private final Activity         activity;
    private final ProgressDialog    progressDialog;
    /**
     * Handed on to the result step, which runs it on the UI thread only after a login with no
     * error.
     */
    private final Runnable   callBackForListeners;

    LoginThread(
            ConnectDialogListener owner,
            View inner,
            boolean validateEmail,
            boolean saveLogin,
            boolean logoutAccounts,
            Activity activity,
            ProgressDialog progressDialog,
            Runnable callBackForListeners) {
        this.owner = owner;
        this.inner = inner;
        this.validateEmail = validateEmail;
        this.saveLogin = saveLogin;
        this.logoutAccounts = logoutAccounts;
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.callBackForListeners = callBackForListeners;
    }

    @Override
    public final void run() {
        // The background priority keeps this work below the UI thread.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        String username = ((EditText)inner.findViewById(R.id.fieldUser)).getText().toString();
        String password = ((EditText)inner.findViewById(R.id.field_password)).getText().toString();
        String errorString = MyAccountUI.getLoginError(username, password);
        // The result is posted to the UI thread because the result step dismisses the progress
        // dialog and shows an alert or toast.
        activity.runOnUiThread(new LoginThreadResultRunnable(this, progressDialog, errorString, activity, callBackForListeners));
    }
}

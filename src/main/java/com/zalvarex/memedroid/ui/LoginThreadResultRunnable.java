/*
 * Shows the outcome of a dialog login on the UI thread. The progress dialog is dismissed first. A
 * non-null error string appears in an alert with a neutral OK button. A null string gives a
 * logged-in toast and then runs the caller's callback.
 */
package com.zalvarex.memedroid.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.AppHelper;

final class LoginThreadResultRunnable implements Runnable {

    final LoginThread owner;
    private final ProgressDialog    progressDialog;
    /**
     * Null means the login succeeded.
     */
    private final String            errorString;
    private final Activity          activity;
    private final Runnable          callBackForListeners;

    LoginThreadResultRunnable(
            LoginThread owner,
            ProgressDialog progressDialog,
            String errorString,
            Activity activity,
            Runnable callBackForListeners) {
        this.owner = owner;
        this.progressDialog = progressDialog;
        this.errorString = errorString;
        this.activity = activity;
        this.callBackForListeners = callBackForListeners;
    }

    @Override
    public final void run() {
        progressDialog.dismiss();
        if (errorString != null)
            (new AlertDialog.Builder(activity)).setTitle(activity.getString(R.string.error))
                    .setNeutralButton(activity.getString(R.string.ok), null)
                    .setMessage(errorString).show();
        else {
            // The name is read from the account after the login has succeeded.
            Toast.makeText(activity, (activity.getString(R.string.login_logged_as)+" "+AppHelper.getAccount().getLogin()), Toast.LENGTH_SHORT).show();
            // Runs only on the success path, after the toast is queued; on error the callback is
            // not run.
            callBackForListeners.run();
        }
    }
}

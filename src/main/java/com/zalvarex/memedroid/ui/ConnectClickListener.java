/*
 * Dialog button handler that starts registration: it shows a title-less progress dialog on the
 * activity, then starts RegisterThread with the form view; that thread reads the fields in the
 * background and later dismisses this same progress dialog through RegisterResultRunnable.
 */
package com.zalvarex.memedroid.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;

import com.zalvarex.demotivapppro.R;

final class ConnectClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final View view;

    ConnectClickListener(final Activity activity,
                         final View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final ProgressDialog progressDialog = ProgressDialog.show(activity,
                null,
                activity.getString(R.string.connecting_with_server));
        new RegisterThread(this, view, activity, progressDialog).start();
    }
}

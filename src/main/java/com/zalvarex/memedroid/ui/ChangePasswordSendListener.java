/*
 * Handles Send in the change-password dialog by showing an untitled progress dialog and starting
 * ChangePasswordThread, so the password change runs off the UI thread. The progress dialog is
 * passed along so the result step can close it.
 */
package com.zalvarex.memedroid.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;

import com.zalvarex.demotivapppro.R;

final class ChangePasswordSendListener implements DialogInterface.OnClickListener {

    final ChangePasswordClickListener   listener;

    private final View inner;

    ChangePasswordSendListener(ChangePasswordClickListener listener, View inner) {
        this.listener = listener;
        this.inner = inner;
    }

    @Override
    public final void onClick(final DialogInterface dialog, int which) {
        final ProgressDialog pd = ProgressDialog.show(this.listener.accountUI, null, this.listener.accountUI.getString(R.string.connecting_with_server));
        new ChangePasswordThread(this, inner, pd).start();
    }
}

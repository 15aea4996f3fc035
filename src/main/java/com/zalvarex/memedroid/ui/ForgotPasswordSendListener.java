/*
 * Handles Send in the recovery prompt. It shows a progress dialog and starts ForgotPasswordThread
 * with the email field and that dialog, so validation and the server call run off the UI thread,
 * and the result step can dismiss the progress dialog.
 */
package com.zalvarex.memedroid.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.zalvarex.demotivapppro.R;

final class ForgotPasswordSendListener implements DialogInterface.OnClickListener {

    final ForgotPasswordClickListener listener;

    private final EditText editText;

    ForgotPasswordSendListener(ForgotPasswordClickListener listener, EditText editText) {
        this.listener = listener;
        this.editText = editText;
    }

    @Override
    public final void onClick(final DialogInterface dialog, int which) {
        final ProgressDialog pd = ProgressDialog.show(this.listener.accountUI, null, this.listener.accountUI.getString(R.string.connecting_with_server));
        Thread t = new ForgotPasswordThread(this, editText, pd);
        t.start();
    }
}

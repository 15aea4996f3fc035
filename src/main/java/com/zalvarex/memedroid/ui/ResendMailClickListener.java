/*
 * Handles Send in the resend-activation dialog. It shows a progress dialog and starts
 * ResendMailThread with the entered text, so validation and the server request run off the UI
 * thread, and the result step can close the progress dialog.
 */
package com.zalvarex.memedroid.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.zalvarex.demotivapppro.R;

final class ResendMailClickListener implements DialogInterface.OnClickListener {

    final MyAccountUI   accountUI;

    private final EditText inputText;

    ResendMailClickListener(MyAccountUI accountUI, EditText inputText) {
        this.accountUI = accountUI;
        this.inputText = inputText;
    }

    @Override
    public final void onClick(final DialogInterface dialog, int which) {
        final ProgressDialog pd = ProgressDialog.show(this.accountUI, null, this.accountUI.getString(R.string.connecting_with_server));
        final Thread t = new ResendMailThread(this, this.inputText, pd);
        t.start();
    }
}

/*
 * Validates the entered address locally. Only when it passes does it call
 * ServerApi.resendActivationEmail. The integer result and the progress dialog go to
 * ResendMailResultRunnable on the UI thread.
 */
package com.zalvarex.memedroid.ui;

import android.app.ProgressDialog;
import android.widget.EditText;

import com.zalvarex.common.util.EmailValidator;
import com.zalvarex.memedroid.api.ServerApi;

final class ResendMailThread extends Thread {

    final ResendMailClickListener listener;

    private final EditText inputText;
    private final ProgressDialog progressDialog;

    ResendMailThread(ResendMailClickListener listener, EditText inputText, ProgressDialog progressDialog) {
        this.listener = listener;
        this.inputText = inputText;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void run() {
        int ret;
        // An address that fails EmailValidator skips the server and reports 8, which the result
        // step shows as the format message.
        if (EmailValidator.isValidEmail(inputText.getText().toString()))
            ret = ServerApi.resendActivationEmail(inputText.getText().toString());
        else
            ret = 8;
        this.listener.accountUI.runOnUiThread(new ResendMailResultRunnable(this, ret, progressDialog));
    }
}

/*
 * Checks the entered address locally. Only if it passes does it call ServerApi.forgotPassword with
 * the current language flag. The integer result and the progress dialog go to
 * ForgotPasswordResultRunnable on the UI thread.
 */
package com.zalvarex.memedroid.ui;

import android.app.ProgressDialog;
import android.widget.EditText;

import com.zalvarex.common.util.EmailValidator;
import com.zalvarex.common.locale.LanguageUtils;
import com.zalvarex.memedroid.api.ServerApi;

final class ForgotPasswordThread extends Thread {

    final ForgotPasswordSendListener clickListener;

    private final EditText  editText;
    private final ProgressDialog pd;

    ForgotPasswordThread(ForgotPasswordSendListener listener, EditText editText, ProgressDialog pd) {
        this.clickListener = listener;
        this.editText = editText;
        this.pd = pd;
    }

    @Override
    public final void run() {
        int ret;
        // An address that fails EmailValidator never reaches the server; it gets 8, which the
        // result step shows as the incorrect-format message.
        if(EmailValidator.isValidEmail(this.editText.getText().toString()))
            ret = ServerApi.forgotPassword(this.editText.getText().toString(), LanguageUtils.getLanguageFlag());
        else
            ret = 8;
        this.clickListener.listener.accountUI.runOnUiThread(new ForgotPasswordResultRunnable(this, ret, this.pd));
    }
}

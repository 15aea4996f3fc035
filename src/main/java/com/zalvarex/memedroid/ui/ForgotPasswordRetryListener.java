/*
 * Retry on the recovery result simulates a tap on the account screen's forgot-password button, so
 * the email prompt is rebuilt from scratch by that button's listener.
 */
package com.zalvarex.memedroid.ui;

import android.content.DialogInterface;

import com.zalvarex.demotivapppro.R;

final class ForgotPasswordRetryListener implements DialogInterface.OnClickListener {

    final ForgotPasswordResultRunnable result;

    ForgotPasswordRetryListener(ForgotPasswordResultRunnable result) {
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.result.thread.clickListener.listener.accountUI.findViewById(R.id.login_forgotpass_button).performClick();
    }
}

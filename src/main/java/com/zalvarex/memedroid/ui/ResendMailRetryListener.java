/*
 * Retry on the resend result asks the account screen to show its resend-mail dialog again through
 * showResendMailDialog.
 */
package com.zalvarex.memedroid.ui;

import android.content.DialogInterface;

final class ResendMailRetryListener implements DialogInterface.OnClickListener {

    final ResendMailResultRunnable result;

    ResendMailRetryListener(ResendMailResultRunnable result) {
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.result.thread.listener.accountUI.showResendMailDialog();
    }
}

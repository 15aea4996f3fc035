/*
 * Turns the integer result of a recovery request into an alert on the UI thread. The progress
 * dialog is dismissed just before the alert is shown, on every path.
 */
package com.zalvarex.memedroid.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.zalvarex.demotivapppro.R;

final class ForgotPasswordResultRunnable implements Runnable {

    final ForgotPasswordThread thread;

    private final int            ret;
    private final ProgressDialog pd;

    ForgotPasswordResultRunnable(ForgotPasswordThread thread, int ret, ProgressDialog pd) {
        this.thread = thread;
        this.ret = ret;
        this.pd = pd;
    }

    @Override
    public final void run() {
        // By default the dialog has Retry in the neutral slot and a Cancel label in the positive
        // slot. The success case replaces both.
        AlertDialog.Builder ab = (new AlertDialog.Builder(this.thread.clickListener.listener.accountUI))
                .setTitle(R.string.pass_recovery_title)
                .setNeutralButton(R.string.retry, new ForgotPasswordRetryListener(this))
                .setPositiveButton(R.string.cancel, null);

        switch(this.ret) {
            // Result 0 puts OK in the positive slot, removes Retry with a null neutral button and
            // shows the mail-sent message with a send icon.
            case 0:
                ab.setPositiveButton(R.string.ok, null)
                    .setNeutralButton(null, null)
                    .setMessage(R.string.pass_recovery_mail_sent)
                    .setIcon(android.R.drawable.ic_menu_send);
                break;
            // The thread also sets 8 when the address fails local validation, so that case and a
            // server 8 both show the format message.
            case 8:
                ab.setMessage(R.string.register_incorrect_email_format);
                break;
            case 24:
                ab.setMessage(R.string.pass_recovery_mail_not_found);
                break;
            // Any unlisted code, negative ones included, gets the generic error and keeps Retry.
            default:
                ab.setMessage(R.string.comment_default_error);
                break;
        }

        this.pd.dismiss();
        ab.show();
    }
}

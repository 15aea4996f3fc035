/*
 * Maps the integer result of a resend-activation request to an alert on the UI thread. The
 * progress dialog is dismissed just before the alert is shown.
 */
package com.zalvarex.memedroid.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.zalvarex.demotivapppro.R;

final class ResendMailResultRunnable implements Runnable {

    final ResendMailThread thread;

    private final int           ret;
    private final ProgressDialog progressDialog;

    ResendMailResultRunnable(ResendMailThread thread, int ret, ProgressDialog progressDialog) {
        this.thread = thread;
        this.ret = ret;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void run() {
        // The default alert has a Send title, Retry as neutral and Cancel as negative. Each case
        // below adds a message or replaces parts of it.
        AlertDialog.Builder ab = (new AlertDialog.Builder(this.thread.listener.accountUI))
                .setTitle(R.string.send)
                .setNeutralButton(R.string.retry, new ResendMailRetryListener(this))
                .setNegativeButton(R.string.cancel, null);

        switch(this.ret) {
            // Result 0 changes the title and message, adds OK and removes Retry; Cancel stays from
            // the default.
            case 0:
                ab.setTitle(R.string.account_resend_mail_resent_confirmation_tittle)
                        .setPositiveButton(R.string.ok, null)
                        .setNeutralButton(null, null)
                        .setMessage(R.string.account_resend_mail_resent_confirmation);
                break;
            // 8 and 35 share the format message. The thread also sets 8 itself for an address that
            // fails local checks.
            case 8:
            case 35:
                ab.setMessage(R.string.register_incorrect_email_format);
                break;
            case 24:
                ab.setMessage(R.string.pass_recovery_mail_not_found);
                break;
            default:
                ab.setMessage(R.string.comment_default_error);
        }

        this.progressDialog.dismiss();
        ab.show();
    }
}

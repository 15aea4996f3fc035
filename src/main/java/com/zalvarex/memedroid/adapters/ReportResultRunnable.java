/*
 * Turns the result code of a comment report into a short toast. SendReportThread posts it to the
 * UI thread, where toasts must be shown.
 */
package com.zalvarex.memedroid.adapters;

import android.app.Activity;
import android.widget.Toast;

import com.zalvarex.demotivapppro.R;

final class ReportResultRunnable implements Runnable {
    private final int resultCode;
    private final Activity activity;
    final SendReportThread thread;

    ReportResultRunnable(final SendReportThread thread, final int resultCode, final Activity activity) {
        this.thread = thread;
        this.resultCode = resultCode;
        this.activity = activity;
    }

    public final void run() {
        // Code 0 shows the sent message, 31 the already-reported message and 1001 the no-internet
        // message. Every other code shows the failure message, including the 1000 that
        // SendReportThread keeps when it skips the request.
        switch(resultCode) {
            case 0: {
                Toast.makeText(activity, R.string.image_report_sent, Toast.LENGTH_SHORT).show();
                break;
            }
            case 31: {
                Toast.makeText(activity, R.string.comment_report_error_already_reported, Toast.LENGTH_SHORT).show();
                break;
            }
            case 1001: {
                Toast.makeText(activity, R.string.image_report_error_no_internet, Toast.LENGTH_SHORT).show();
                break;
            }
            default: {
                Toast.makeText(activity, R.string.image_report_sent_failed, Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }

}

/*
 * Turns a report result code into a toast on the gallery screen. ReportThread posts it through
 * runOnUiThread so that the toast is shown from the UI thread.
 */
package com.zalvarex.memedroid.ui;

import android.widget.Toast;

import com.zalvarex.demotivapppro.R;

final class ReportResultRunnable implements Runnable {

    ReportResultRunnable(final ReportThread reportThread, final int resultCode) {
        this.reportThread = reportThread;
        this.resultCode = resultCode;
    }

    @Override
    public final void run() {
        // Codes 0, 31 and 1001 each have their own message. Any other code shows the send-failed
        // message, including 1000, which ReportThread uses when there is no current image.
        switch (resultCode) {
            case 0:
                Toast.makeText(reportThread.listener.galleryUI, R.string.image_report_sent, Toast.LENGTH_SHORT).show();
                break;
            case 31:
                Toast.makeText(reportThread.listener.galleryUI, R.string.image_report_error_already_reported, Toast.LENGTH_SHORT).show();
                break;
            case 1001:
                Toast.makeText(reportThread.listener.galleryUI, R.string.image_report_error_no_internet, Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(reportThread.listener.galleryUI, R.string.image_report_sent_failed, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    final ReportThread reportThread;
    private final int resultCode;

}

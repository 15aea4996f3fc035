/*
 * Sends a report on the current gallery image to the server from a background thread and hands the
 * result code to ReportResultRunnable on the UI thread. The category and reason are read from the
 * dialog's widgets inside run.
 */
package com.zalvarex.memedroid.ui;

import android.widget.EditText;
import android.widget.Spinner;

import com.zalvarex.memedroid.AppHelper;
import com.zalvarex.memedroid.GalleryImage;
import com.zalvarex.memedroid.GalleryManager;
import com.zalvarex.memedroid.api.ServerApi;

final class ReportThread extends Thread {

    ReportThread(final ReportClickListener listener, final Spinner categorySpinner, final EditText reasonText) {
        this.listener = listener;
        this.categorySpinner = categorySpinner;
        this.reasonText = reasonText;
    }

    @Override
    public final void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        final GalleryImage image = GalleryManager.getInstance().getCurrentImage();

        // Stays 1000 when there is no current image, and ReportResultRunnable shows that as a
        // failed send.
        int result = 1000;
        if (image != null) {
            final long userid = AppHelper.getAccount().getUserId();
            final String password = AppHelper.getAccount().getPassword();
            result = ServerApi.reportImage(userid, password, image.getImageId(), categorySpinner.getSelectedItem().toString(), reasonText.getText().toString());
        }
        // Posted whether or not a request was made, so every run ends with a toast.
        listener.galleryUI.runOnUiThread(new ReportResultRunnable(this, result));
    }

    final ReportClickListener listener;
    private final Spinner categorySpinner;
    private final EditText reasonText;

}

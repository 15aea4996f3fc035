/*
 * Sends a comment report on a background thread and posts the result code to the UI thread as a
 * ReportResultRunnable. The reason and explanation come from the dialog's views, and the user id
 * and password from the account. All of them are read at the moment the thread runs.
 */
package com.zalvarex.memedroid.adapters;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import com.zalvarex.memedroid.AppHelper;
import com.zalvarex.memedroid.GalleryManager;
import com.zalvarex.memedroid.api.ServerApi;

final class SendReportThread extends Thread {
    private final long commentId;
    private final Spinner reasonSpinner;
    private final EditText explainText;
    private final Activity activity;
    final ReportDialogClickListener listener;

    SendReportThread(final ReportDialogClickListener listener, final long commentId, final Spinner reasonSpinner,
                            final EditText explainText, final Activity activity) {
        this.listener = listener;
        this.commentId = commentId;
        this.reasonSpinner = reasonSpinner;
        this.explainText = explainText;
        this.activity = activity;
    }

    public final void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        // When there is no current gallery image, the result stays 1000, which
        // ReportResultRunnable shows as a failure.
        int code = 1000;

        if(GalleryManager.getInstance().getCurrentImage() != null) {
            // The reason is the spinner's selected text, taken from the report_comment_reasons
            // array that the dialog loaded.
            code = ServerApi.reportComment(
                    AppHelper.getAccount().getUserId(),
                    AppHelper.getAccount().getPassword(),
                    commentId, reasonSpinner.getSelectedItem().toString(),
                    explainText.getText().toString());
        }
        // Toasts need the UI thread, so the result goes through runOnUiThread.
        activity.runOnUiThread(new ReportResultRunnable(this, code, activity));
    }
    
}

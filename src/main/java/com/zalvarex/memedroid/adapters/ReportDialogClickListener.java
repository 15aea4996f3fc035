/*
 * Responds to the report dialog's Send button by starting a SendReportThread, which keeps the
 * server call off the UI thread.
 */
package com.zalvarex.memedroid.adapters;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

final class ReportDialogClickListener implements DialogInterface.OnClickListener{
    final CommentAdapter adapter;
    private final long commentId;
    private final Spinner reasonSpinner;
    private final EditText explainText;
    private final Activity activity;

    ReportDialogClickListener(final CommentAdapter adapter, final long commentId, final Spinner reasonSpinner,
                                     final EditText explainText, final Activity activity) {
        this.adapter = adapter;
        this.commentId = commentId;
        this.reasonSpinner = reasonSpinner;
        this.explainText = explainText;
        this.activity = activity;
    }

    /**
     * The button index is ignored, since only the positive button has this listener. Each press
     * starts a new thread with the same comment id and views.
     */
    public final void onClick(final DialogInterface dialog, final int which) {
        final Thread reportThread = new SendReportThread(this, commentId, reasonSpinner, explainText, activity);
        reportThread.start();
    }
    
}

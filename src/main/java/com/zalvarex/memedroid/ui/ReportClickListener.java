/*
 * Handles the report dialog's click by starting a ReportThread with the category spinner and
 * reason field, so the server call runs off the UI thread.
 */
package com.zalvarex.memedroid.ui;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

final class ReportClickListener implements DialogInterface.OnClickListener {

    ReportClickListener(final AbstractGalleryUI galleryUI, final Spinner categorySpinner, final EditText reasonText){
        this.galleryUI = galleryUI;
        this.categorySpinner = categorySpinner;
        this.reasonText = reasonText;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // SEND TO SERVER
        final Thread thr = new ReportThread(this, categorySpinner, reasonText);
        // Each click starts a new thread. The which argument is not checked.
        thr.start();
    }

    final AbstractGalleryUI galleryUI;
    private final Spinner categorySpinner;
    private final EditText reasonText;

}

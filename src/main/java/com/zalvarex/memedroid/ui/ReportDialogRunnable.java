/*
 * Wraps the gallery screen's showReportDialog, reached through the GalleryActionHandler's
 * galleryUI field, as a Runnable.
 */
package com.zalvarex.memedroid.ui;

final class ReportDialogRunnable implements Runnable {

    ReportDialogRunnable(final GalleryActionHandler holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        // Running this only shows the report dialog.
        holder.galleryUI.showReportDialog();
    }

    final GalleryActionHandler holder;
}

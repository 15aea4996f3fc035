/*
 * Passes every click it is registered for to the gallery screen's showPreviousImage; which view
 * was clicked makes no difference.
 */
package com.zalvarex.memedroid.ui;

import android.view.View;

final class PreviousImageClickListener implements View.OnClickListener {

    PreviousImageClickListener(final AbstractGalleryUI galleryUI) {
        this.galleryUI = galleryUI;
    }

    @Override
    public final void onClick(final View v) {
        // Steps back to the previous image.
        galleryUI.showPreviousImage();
    }

    final AbstractGalleryUI galleryUI;

}

/*
 * Passes every click it is registered for to the gallery screen's showNextImage; the clicked view
 * is ignored.
 */
package com.zalvarex.memedroid.ui;

import android.view.View;

final class NextImageClickListener implements View.OnClickListener {

    NextImageClickListener(final AbstractGalleryUI galleryUI) {
        this.galleryUI = galleryUI;
    }

    @Override
    public final void onClick(final View v) {
        // Advances to the next image.
        galleryUI.showNextImage();
    }

    final AbstractGalleryUI galleryUI;

}

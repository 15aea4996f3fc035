package com.zalvarex.memedroid.ui;

import android.view.View;

final class ButtonOneClickListener implements View.OnClickListener {

    ButtonOneClickListener(final AbstractGalleryUI galleryUI) {
        this.galleryUI = galleryUI;
    }

    @Override
    public final void onClick(final View v) {
        // Button one steps back to the previous image.
        galleryUI.showPreviousImage();
    }

    final AbstractGalleryUI galleryUI;

}

package com.zalvarex.memedroid.ui;

import android.view.View;

final class ButtonTwoClickListener implements View.OnClickListener {

    ButtonTwoClickListener(final AbstractGalleryUI galleryUI) {
        this.galleryUI = galleryUI;
    }

    @Override
    public final void onClick(final View v) {
        // Button two advances to the next image.
        galleryUI.showNextImage();
    }

    final AbstractGalleryUI galleryUI;

}

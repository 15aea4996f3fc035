/*
 * Calls zoomIn on the gallery screen's main image whenever the view is clicked. The cast requires
 * main_image to be a MultiTouchImageView.
 */
package com.zalvarex.memedroid.ui;

import android.view.View;

import com.zalvarex.demotivapppro.R;

final class ZoomResetClickListener implements View.OnClickListener {

    ZoomResetClickListener(final AbstractGalleryUI galleryUI) {
        this.galleryUI = galleryUI;
    }

    @Override
    public final void onClick(final View view) {
        ((MultiTouchImageView) galleryUI.findViewById(R.id.main_image)).zoomIn();
    }

    final AbstractGalleryUI galleryUI;

}

package com.zalvarex.memedroid.ui;

import android.view.View;

import com.zalvarex.demotivapppro.R;

final class ImageResetClickListener implements View.OnClickListener {

    final AbstractGalleryUI activity;

    ImageResetClickListener(AbstractGalleryUI activity) {this.activity = activity;}

    /**
     * main_image must be a MultiTouchImageView. A tap zooms it out by one step.
     */
    @Override
    public final void onClick(View v) {
        ((MultiTouchImageView) this.activity.findViewById(R.id.main_image)).zoomOut();
    }
}

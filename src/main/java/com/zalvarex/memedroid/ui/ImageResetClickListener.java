package com.zalvarex.memedroid.ui;

import android.view.View;

import com.zalvarex.demotivapppro.R;

final class ImageResetClickListener implements View.OnClickListener {

    final AbstractGalleryUI activity;

    ImageResetClickListener(AbstractGalleryUI activity) {this.activity = activity;}

    /**
     * main_image must be a MultiTouchImageView. A tap resets its zoom.
     */
    @Override
    public final void onClick(View v) {
        ((MultiTouchImageView) this.activity.findViewById(R.id.main_image)).zoomOut();
    }
}

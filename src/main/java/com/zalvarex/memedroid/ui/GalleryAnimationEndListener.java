/*
 * Calls hideHeader on the gallery screen when an animation finishes; start and repeat events are
 * ignored.
 */
package com.zalvarex.memedroid.ui;

import android.view.animation.Animation;

final class GalleryAnimationEndListener implements Animation.AnimationListener {

    GalleryAnimationEndListener(final AbstractGalleryUI galleryUI) {
        this.galleryUI = galleryUI;
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        // Runs only at the end, so the header stays while the animation plays.
        galleryUI.hideHeader();
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public final void onAnimationStart(final Animation animation) {
    }

    final AbstractGalleryUI galleryUI;

}

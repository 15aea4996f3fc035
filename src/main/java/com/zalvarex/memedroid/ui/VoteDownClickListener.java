/*
 * Passes each click on to the gallery screen's vote method with false; all voting work is left to
 * that method.
 */
package com.zalvarex.memedroid.ui;

import android.view.View;

final class VoteDownClickListener implements View.OnClickListener {

    VoteDownClickListener(final AbstractGalleryUI galleryUI) {
        this.galleryUI = galleryUI;
    }

    @Override
    public final void onClick(final View v) {
        galleryUI.vote(false);
    }

    final AbstractGalleryUI galleryUI;

}

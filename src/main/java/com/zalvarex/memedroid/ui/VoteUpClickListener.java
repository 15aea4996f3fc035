/*
 * Passes each click on to the gallery screen's vote method with true; all voting work is left to
 * that method.
 */
package com.zalvarex.memedroid.ui;

import android.view.View;

final class VoteUpClickListener implements View.OnClickListener {

    VoteUpClickListener(final AbstractGalleryUI galleryUI) {
        this.galleryUI = galleryUI;
    }

    @Override
    public final void onClick(final View v) {
        galleryUI.vote(true);
    }

    final AbstractGalleryUI galleryUI;

}

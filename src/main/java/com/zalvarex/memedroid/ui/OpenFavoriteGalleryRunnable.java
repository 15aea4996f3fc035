/*
 * Starts the favorites grid activity, using the gallery screen as the explicit intent's context.
 */
package com.zalvarex.memedroid.ui;

import android.content.Intent;

final class OpenFavoriteGalleryRunnable implements Runnable {

    OpenFavoriteGalleryRunnable(final AbstractGalleryUI galleryUI) {
        this.galleryUI = galleryUI;
    }

    @Override
    public final void run() {
        galleryUI.startActivity(new Intent(galleryUI, FavoriteGridGalleryUI.class));

    }

    final AbstractGalleryUI galleryUI;

}

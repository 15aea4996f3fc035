/*
 * Starts the offline gallery activity, using the gallery screen as the explicit intent's context.
 */
package com.zalvarex.memedroid.ui;

import android.content.Intent;

final class OpenOfflineGalleryRunnable implements Runnable {

    OpenOfflineGalleryRunnable(final AbstractGalleryUI galleryUI) {
        this.galleryUI = galleryUI;
    }

    @Override
    public final void run() {
        galleryUI.startActivity(new Intent(galleryUI, OfflineGalleryUI.class));
    }

    final AbstractGalleryUI galleryUI;

}

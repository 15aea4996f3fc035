/*
 * Thread that calls the shared MainGallery's resetAndWait, so any waiting it does stays off the
 * starting thread.
 */
package com.zalvarex.memedroid.ui;

import com.zalvarex.memedroid.MainGallery;

final class MainGalleryCacheThread extends Thread
{
    final MainGalleryUI galleryUi;

    MainGalleryCacheThread(final MainGalleryUI galleryUi)
    {
        this.galleryUi = galleryUi;
    }

    @Override
    public final void run()
    {
        MainGallery.getInstance().resetAndWait();
    }
}

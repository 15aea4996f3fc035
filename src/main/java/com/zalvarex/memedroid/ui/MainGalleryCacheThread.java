package com.zalvarex.memedroid.ui;

import com.zalvarex.memedroid.MainGallery;

final class MainGalleryCacheThread extends Thread
{
    final MainGalleryUI galleryUi;

    MainGalleryCacheThread(final MainGalleryUI _MainGalleryUI)
    {
        galleryUi = _MainGalleryUI;
    }

    @Override
    public final void run()
    {
        // Keeps resetAndWait() off the UI thread.
        MainGallery.getInstance().resetAndWait();
    }
}

/*
 * Thread whose run sets the shared GalleryManager's gallery type to 1, keeping that call off the
 * starting thread.
 */
package com.zalvarex.memedroid.ui;

import com.zalvarex.memedroid.GalleryManager;

final class FavoriteLoaderThread extends Thread
{
    final FavoriteGridGalleryUI favoriteUi;

    FavoriteLoaderThread(final FavoriteGridGalleryUI favoriteUi)
    {
        this.favoriteUi = favoriteUi;
    }

    @Override
    public final void run()
    {
        GalleryManager.getInstance().setGalleryType(1);
    }
}

/*
 * Loads a favourite's bitmap at a third of the adapter's thumbnail size on a background thread. It
 * then posts a ThumbnailUpdateRunnable through the adapter's handler to show the result.
 */
package com.zalvarex.memedroid.adapters;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zalvarex.memedroid.GalleryImage;

final class ThumbnailLoaderThread extends Thread {
    final FavoriteAdapter adapter;
    private final GalleryImage item;
    private final ImageView image;
    private final ProgressBar progressBar;

    ThumbnailLoaderThread(final FavoriteAdapter adapter, final GalleryImage item,
                                 final ImageView image, final ProgressBar progressBar) {
        this.adapter = adapter;
        this.item = item;
        this.image = image;
        this.progressBar = progressBar;
    }

    public final void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        // Integer division truncates, so a 300 by 200 thumbnail asks for 100 by 66.
        final Bitmap bitmap = item.getBitmap(adapter.thumbnailWidth / 3, adapter.thumbnailHeight / 3);
        final ThumbnailUpdateRunnable updateRunnable = new ThumbnailUpdateRunnable(this, image, bitmap, progressBar);
        adapter.handler.post(updateRunnable);
    }
    
}

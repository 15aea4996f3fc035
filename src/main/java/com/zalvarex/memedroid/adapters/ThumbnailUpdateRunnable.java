/*
 * Runs on the adapter handler's thread as the last step of a thumbnail load. It puts the loaded
 * bitmap into its cell's image view and hides that cell's progress bar.
 */
package com.zalvarex.memedroid.adapters;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

final class ThumbnailUpdateRunnable implements Runnable {
    final ThumbnailLoaderThread loader;
    private final ImageView image;
    private final Bitmap bitmap;
    private final ProgressBar progressBar;

    ThumbnailUpdateRunnable(final ThumbnailLoaderThread loader, final ImageView image,
                                          final Bitmap bitmap, final ProgressBar progressBar) {
        this.loader = loader;
        this.image = image;
        this.bitmap = bitmap;
        this.progressBar = progressBar;
    }

    public final void run() {
        image.setImageBitmap(bitmap);
        progressBar.setVisibility(View.GONE);
    }
    
}

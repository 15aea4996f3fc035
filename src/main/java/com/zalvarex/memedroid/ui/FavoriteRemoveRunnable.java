/*
 * Removes the current image from favorites, tells the gallery screen its image changed, and
 * confirms with a toast.
 */
package com.zalvarex.memedroid.ui;

import android.widget.Toast;

import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.FavoritesGallery;
import com.zalvarex.memedroid.GalleryImage;
import com.zalvarex.memedroid.GalleryManager;

final class FavoriteRemoveRunnable implements Runnable {

    FavoriteRemoveRunnable(final GalleryActionHandler holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        final GalleryImage imageInUse = GalleryManager.getInstance().getCurrentImage();
        // An unavailable image and a null image share one error toast, unlike the add path, which
        // has a separate message for null.
        if (holder.galleryUI.imageUnavailable || imageInUse == null) {
            Toast.makeText(holder.galleryUI, R.string.errors_image_unavailable, Toast.LENGTH_SHORT).show();
        } else {
            FavoritesGallery.getInstance().removeImage(imageInUse);
            // Called only after removeImage returns, so the gallery is notified once the removal
            // is done.
            holder.galleryUI.onImageChanged();
            Toast.makeText(holder.galleryUI, holder.galleryUI.getString(R.string.favorites_removed_favorites), Toast.LENGTH_SHORT).show();
        }
    }

    final GalleryActionHandler holder;
}

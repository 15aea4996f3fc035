/*
 * Adds the gallery's current image to favorites and reports the outcome with a short toast on the
 * gallery screen.
 */
package com.zalvarex.memedroid.ui;

import android.widget.Toast;

import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.FavoritesGallery;
import com.zalvarex.memedroid.GalleryImage;
import com.zalvarex.memedroid.GalleryManager;

final class FavoriteAddRunnable implements Runnable {

    FavoriteAddRunnable(final GalleryActionHandler holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        final GalleryImage image = GalleryManager.getInstance().getCurrentImage();
        // The unavailable flag is checked before the null check, so it takes priority even when an
        // image object exists.
        if (holder.galleryUI.imageUnavailable) {
            Toast.makeText(holder.galleryUI, R.string.errors_image_unavailable, Toast.LENGTH_SHORT).show();
        } else if (image != null) {
            // Because of short-circuit evaluation, addFavorite runs only for images not yet
            // favorited. A favorited image and a false return from addFavorite both lead to the
            // already-favorited message.
            if ((!image.isFavorited())
                    && (FavoritesGallery.getInstance().addFavorite(image))) {
                Toast.makeText(holder.galleryUI, holder.galleryUI.getString(R.string.favorites_added_favorites), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(holder.galleryUI, holder.galleryUI.getString(R.string.favorites_already_favorited), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(holder.galleryUI, R.string.errors_no_images_for_favorites, Toast.LENGTH_SHORT).show();
        }
    }

    final GalleryActionHandler holder;

}

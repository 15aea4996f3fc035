/*
 * Shows the current gallery image, or an empty or loading state, on the gallery screen and sets
 * the busy, imageUnavailable and imageLoading flags to match. When no bitmap is ready and the
 * gallery is not empty, it reposts itself on mainHandler every 400 ms, polling until a bitmap
 * arrives or the gallery empties. It can also be run directly, as TopGalleryRefreshTask does.
 */
package com.zalvarex.memedroid.ui;

import android.util.Log;
import android.view.View;

import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.AppHelper;
import com.zalvarex.memedroid.GalleryImage;
import com.zalvarex.memedroid.GalleryManager;

public final class ImageUpdateRunnable implements Runnable {

    public ImageUpdateRunnable(final AbstractGalleryUI galleryUI) {
        this.galleryUI = galleryUI;
    }

    @Override
    public final void run() {
        // Drops any pending repost of this instance first, so a direct call while a delayed run is
        // queued leaves one polling loop instead of two.
        galleryUI.mainHandler.removeCallbacks(this);

        final GalleryImage image = GalleryManager.getInstance().getCurrentImage();
        final MultiTouchImageView mainImage = (MultiTouchImageView) galleryUI.findViewById(R.id.main_image);
        if (image != null && image.hasBitmap()) {

            mainImage.setImageBitmap(image.getCurrentBitmap());

            // Called after setImageBitmap so that it scales the new bitmap, not the previous one.
            mainImage.fitToWidth();
            galleryUI.hideImageLoading();
            galleryUI.hideEmptyMessage();
            AbstractGalleryUI.markImageVisited(image);
            galleryUI.updateNavigationButtons(image);
            galleryUI.findViewById(R.id.main_move_buttons).setVisibility(View.VISIBLE);
            galleryUI.findViewById(R.id.dash_space_simulator_content).setVisibility(View.INVISIBLE);
            // Shows the buttons synchronously on this thread, not posted.
            galleryUI.showButtonsRunnable.run();
            // The flags are reset only after the view work above. imageUnavailable ends false in
            // every branch.
            galleryUI.busy = false;
            galleryUI.imageUnavailable = false;
            galleryUI.imageLoading = false;

            if (AppHelper.debugEnabled) {
                Log.d("Demotivapp13", "Displaying image " + image.getImageId() + " visited=" + image.isVisited() + " voted="
                        + image.isVoted() + " votes" + image.getTotalVotes());
            }
        } else if (GalleryManager.getInstance().getCurrentGalleryCount() == 0) {
            // Empty gallery: busy stays true, the image is cleared, and the move buttons and dash
            // space content are hidden until a bitmap shows.
            galleryUI.hideImageLoading();
            mainImage.setImageDrawable(null);
            galleryUI.showEmptyMessage();
            galleryUI.updateNavigationButtons(null);
            galleryUI.busy = true;
            galleryUI.imageUnavailable = false;
            galleryUI.imageLoading = false;

            // Shown whenever the gallery is empty, after the cleared image and the empty message
            // are already in place.
            galleryUI.showBanDialog();

            final View moveButtons = galleryUI.findViewById(R.id.main_move_buttons);
            moveButtons.setVisibility(View.INVISIBLE);

            galleryUI.findViewById(R.id.dash_space_simulator_content).setVisibility(View.GONE);
        } else {
            // Loading state: imageLoading is true only here, and it is reset once a bitmap shows or
            // the gallery empties.
            galleryUI.busy = false;
            galleryUI.imageUnavailable = false;
            galleryUI.imageLoading = true;
            galleryUI.showImageLoading();
            galleryUI.hideEmptyMessage();
            galleryUI.updateNavigationButtons(null);
            // Example: a bitmap that becomes ready 1 s after the first run is shown on the third
            // repost, at about 1.2 s (0, 0.4, 0.8, then 1.2).
            galleryUI.mainHandler.postDelayed(this, 400);
        }
    }

    final AbstractGalleryUI galleryUI;

}

/*
 * Maps a selected gallery menu item to its action on the image GalleryManager reports as current.
 * Favorite changes and reporting need an authenticated account: each action is wrapped in a
 * Runnable that runs at once when logged in, or is handed to MyAccountUI's login dialog otherwise.
 * Download and share first refuse when the gallery screen flags the image as unavailable, then
 * show a separate error toast when no current image exists.
 */
package com.zalvarex.memedroid.ui;

import android.content.Intent;
import android.widget.Toast;

import com.zalvarex.common.ui.ItemSelectListener;
import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.AppHelper;
import com.zalvarex.memedroid.GalleryImage;
import com.zalvarex.memedroid.GalleryManager;
import com.zalvarex.memedroid.api.ImageCache;
import com.zalvarex.memedroid.api.Settings;

/**
 * Handles gallery menu actions by index: 1 downloads, 2 and 3 add or remove a favorite, 4 shares,
 * and 5 runs ReportDialogRunnable.
 */
final class GalleryActionHandler implements ItemSelectListener {
    final AbstractGalleryUI galleryUI;

    GalleryActionHandler(final AbstractGalleryUI galleryUI) {
        this.galleryUI = galleryUI;
    }

    @Override
    public final void onItemSelected(final int selectedItem) {
        switch (selectedItem) {
            case 2:
                final Runnable addToFavoritesRunnable = new FavoriteAddRunnable(this);
                // The same Runnable object either runs now or goes to the login dialog, so the
                // favorite action is defined once for both paths.
                if (AppHelper.getAccount().isAuthenticated()) {
                    addToFavoritesRunnable.run();
                    return;
                } else {
                    MyAccountUI.createLoginDialog(galleryUI, addToFavoritesRunnable, false, true, false).show();
                    return;
                }
            case 3:
                final Runnable removeFromFavoritesRunnable = new FavoriteRemoveRunnable(this);
                if (AppHelper.getAccount().isAuthenticated()) {
                    removeFromFavoritesRunnable.run();
                    return;
                } else {
                    MyAccountUI.createLoginDialog(galleryUI, removeFromFavoritesRunnable, false, true, false).show();
                    return;
                }
            case 1:
                final GalleryImage image = GalleryManager.getInstance().getCurrentImage();
                // The unavailable flag is checked before the null check, so an unavailable image
                // gives the unavailable toast even when a current image exists.
                if (galleryUI.imageUnavailable) {
                    Toast.makeText(galleryUI, R.string.errors_image_unavailable, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (image != null) {
                    // Saves into the app's download directory with no callback; the toast text
                    // takes its path from Settings.
                    ImageCache.downloadImage(image, ImageCache.getDemotivappDirectory(), null, 2);
                    Toast.makeText(galleryUI,
                            galleryUI.getString(R.string.toast_downloading) + ":\n" + Settings.getInstance().getDownloadPath(),
                            Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Toast.makeText(galleryUI, R.string.errors_no_images_for_download, Toast.LENGTH_SHORT).show();
                    return;
                }
            case 5:
                final Runnable reportRunnable = new ReportDialogRunnable(this);
                if (AppHelper.getAccount().isAuthenticated()) {
                    reportRunnable.run();
                    return;
                } else {
                    MyAccountUI.createLoginDialog(galleryUI, reportRunnable, true, false, false).show();
                    return;
                }
            case 4:
                final GalleryImage imageToShare = GalleryManager.getInstance().getCurrentImage();
                if (galleryUI.imageUnavailable) {
                    Toast.makeText(galleryUI, R.string.errors_image_unavailable, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (imageToShare != null) {
                    // Shares a link rather than the image file: a plain-text send intent carrying
                    // a subject and the URL built by AppHelper.
                    final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, galleryUI.getString(R.string.share_comic_subject));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, AppHelper.getShareComicUrl(imageToShare));
                    galleryUI.startActivity(shareIntent);
                    return;
                } else {
                    Toast.makeText(galleryUI, R.string.errors_no_images_for_share, Toast.LENGTH_SHORT).show();
                    return;
                }
            // Any other index, including 0, does nothing.
            default:
        }
    }
}

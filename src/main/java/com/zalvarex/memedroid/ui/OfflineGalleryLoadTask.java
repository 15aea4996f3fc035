/*
 * Switches GalleryManager to the offline gallery type on a background thread, then, back on the UI
 * thread once that finishes, runs ImageUpdateRunnable directly so the gallery view updates only
 * after the type is set.
 */
package com.zalvarex.memedroid.ui;

import android.os.AsyncTask;

import com.zalvarex.memedroid.GalleryManager;

final class OfflineGalleryLoadTask extends AsyncTask<Void, Void, Void> {
    final OfflineGalleryUI galleryUI;

    OfflineGalleryLoadTask(final OfflineGalleryUI galleryUI) {
        this.galleryUI = galleryUI;
    }

    @Override
    protected final Void doInBackground(final Void... params) {
        GalleryManager.getInstance().setGalleryType(OfflineGalleryUI.getGalleryType());
        return null;
    }

    @Override
    protected final void onPostExecute(final Void result) {
        super.onPostExecute(result);
        new ImageUpdateRunnable(galleryUI).run();
    }
}

/*
 * Switches the gallery manager to the top gallery screen's mode in the background, then refreshes
 * the shown image and the titles on the UI thread.
 */
package com.zalvarex.memedroid.ui;

import android.os.AsyncTask;
import android.util.Log;

import com.zalvarex.memedroid.AppHelper;
import com.zalvarex.memedroid.GalleryManager;

final class TopGalleryRefreshTask extends AsyncTask {

    TopGalleryRefreshTask(final TopGalleryUI topGalleryUI) {
        this.topGalleryUI = topGalleryUI;
    }

    @Override
    protected final Object doInBackground(final Object... params) {
        // setGalleryType runs off the UI thread. onPostExecute reads the result only after it has
        // returned.
        GalleryManager.getInstance().setGalleryType(topGalleryUI.getMode());
        return null;
    }

    @Override
    protected final void onPostExecute(final Object result) {
        if (AppHelper.debugEnabled) { Log.d("Demotivapp16", "onPostExecute"); }
        // Called directly rather than posted, so the image refresh happens before the titles are
        // updated.
        new ImageUpdateRunnable(topGalleryUI).run();
        topGalleryUI.updateTitles();
    }

    @Override
    protected final void onPreExecute() {
    }

    final TopGalleryUI topGalleryUI;

}

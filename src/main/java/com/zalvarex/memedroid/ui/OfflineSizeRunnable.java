/*
 * With offline mode on it shows the download dialog from OfflineGalleryUI; with it off it
 * simulates a tap on the offline_size_container view, so whatever click listener that view has
 * handles the case.
 */
package com.zalvarex.memedroid.ui;

import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.api.Settings;

final class OfflineSizeRunnable implements Runnable {
    final OfflineSizeClickListener clickListener;

    OfflineSizeRunnable(final OfflineSizeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void run() {
        if (Settings.getInstance().isOfflineEnabled()) {
            OfflineGalleryUI.createDownloadDialog(clickListener.managerUI).show();
        } else {
            clickListener.managerUI.findViewById(R.id.offline_size_container).performClick();
        }
    }
}

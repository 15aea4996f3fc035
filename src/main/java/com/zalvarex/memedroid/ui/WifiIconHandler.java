/*
 * Self-rescheduling animation loop for the offline manager: each message picks the next download
 * icon frame from managerUI.refreshInterval, advances that counter, reposts itself after 300 ms
 * and, until the offline gallery reports its end, asks the manager to update its image.
 */
package com.zalvarex.memedroid.ui;

import android.os.Handler;
import android.os.Message;

import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.OfflineGallery;

final class WifiIconHandler extends Handler {
    final OfflineManagerUI managerUI;

    WifiIconHandler(final OfflineManagerUI managerUI) {
        this.managerUI = managerUI;
    }

    @Override
    public final void handleMessage(final Message message) {
        this.removeMessages(0);
        int id = R.drawable.wifi2;
        // Counter 1 shows wifi2 and 2 to 4 show wifi3 to wifi5; any other value (5 after the
        // fourth frame) shows wifi2 and resets to 1, so with the increment the cycle repeats every
        // four frames.
        switch (managerUI.refreshInterval) {
            case 2:
                id = R.drawable.wifi3;
                break;
            case 3:
                id = R.drawable.wifi4;
                break;
            case 4:
                id = R.drawable.wifi5;
                break;
            default:
                id = R.drawable.wifi2;
                managerUI.refreshInterval = 1;
        }
        managerUI.refreshInterval++;
        if (!managerUI.storeFull) {
            managerUI.downloadImage.setImageResource(id);
        }
        this.sendEmptyMessageDelayed(0, 300L);
        if (!OfflineGallery.getInstance().isEndReached()) {
            managerUI.updateImage();
        }
    }
}

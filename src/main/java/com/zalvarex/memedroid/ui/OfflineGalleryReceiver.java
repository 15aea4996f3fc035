/*
 * Broadcast receiver for the offline gallery screen: on any received intent it logs the action
 * when debugging is on, shows the loading state, then runs the screen's refreshRunnable
 * synchronously inside onReceive.
 */
package com.zalvarex.memedroid.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalvarex.memedroid.AppHelper;

final class OfflineGalleryReceiver extends BroadcastReceiver {
    final OfflineGalleryUI galleryUI;

    OfflineGalleryReceiver(final OfflineGalleryUI galleryUI) {
        this.galleryUI = galleryUI;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        if (AppHelper.debugEnabled) {
            Log.d("Demotivapp3", intent.getAction());
        }
        galleryUI.showImageLoading();
        galleryUI.refreshRunnable.run();
    }
}

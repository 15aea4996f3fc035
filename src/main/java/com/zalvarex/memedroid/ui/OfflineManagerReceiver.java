/*
 * Broadcast receiver for the offline manager screen that refreshes its labels on every broadcast,
 * whatever the action; the debug log line is written at error level and does not include the
 * action.
 */
package com.zalvarex.memedroid.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalvarex.memedroid.AppHelper;

final class OfflineManagerReceiver extends BroadcastReceiver {
    final OfflineManagerUI managerUI;

    OfflineManagerReceiver(final OfflineManagerUI managerUI) {
        this.managerUI = managerUI;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        if (AppHelper.debugEnabled) {
            Log.e("Demotivapp2", "Broadcast");
        }
        managerUI.updateLabels();
    }
}

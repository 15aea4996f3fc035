/*
 * Background worker that resets the top gallery and then the main gallery, blocking on the main
 * gallery's resetAndWait, so both resets happen off the UI thread and in that order.
 */
package com.zalvarex.memedroid.ui;

import android.os.Process;

import com.zalvarex.memedroid.MainGallery;
import com.zalvarex.memedroid.TopGallery;

final class PreferencesLoadThread extends Thread {
    final PreferencesUI preferencesUI;

    PreferencesLoadThread(final PreferencesUI preferencesUI) {
        this.preferencesUI = preferencesUI;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        TopGallery.getInstance().reset();
        MainGallery.getInstance().resetAndWait();
    }
}

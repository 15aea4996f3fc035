/*
 * UI-thread follow-up posted by ClearStoreThread after the clear; it walks back through thread,
 * listener and clickListener to reach the manager screen and refresh its views.
 */
package com.zalvarex.memedroid.ui;

final class ClearStoreCallback implements Runnable {
    final ClearStoreThread thread;

    ClearStoreCallback(final ClearStoreThread thread) {
        this.thread = thread;
    }

    @Override
    public final void run() {
        thread.listener.clickListener.managerUI.refreshViews();
    }
}

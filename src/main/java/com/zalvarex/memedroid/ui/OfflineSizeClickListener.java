/*
 * Click handler that gates the offline size action behind login: when the account is not
 * authenticated, the OfflineSizeRunnable goes to MyAccountUI's login dialog, otherwise it runs
 * immediately on the UI thread.
 */
package com.zalvarex.memedroid.ui;

import android.view.View;

import com.zalvarex.memedroid.AppHelper;

final class OfflineSizeClickListener implements View.OnClickListener {
    final OfflineManagerUI managerUI;

    OfflineSizeClickListener(final OfflineManagerUI managerUI) {
        this.managerUI = managerUI;
    }

    @Override
    public final void onClick(final View view) {
        final Runnable runnable = new OfflineSizeRunnable(this);
        if (!AppHelper.getAccount().isAuthenticated()) {
            MyAccountUI.createLoginDialog(managerUI, runnable, true, false, false).show();
        } else {
            runnable.run();
        }
    }
}

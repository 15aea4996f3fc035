/*
 * Applies a chosen offline store size taken from the entry text, saves it, switches offline mode
 * on or off to match, then refreshes the size label and the other labels on the manager screen.
 */
package com.zalvarex.memedroid.ui;

import android.content.DialogInterface;

import com.zalvarex.memedroid.api.Settings;

final class StoreSizeSelectListener implements DialogInterface.OnClickListener {
    final StoreSizeClickListener clickListener;
    private final String[] items;

    StoreSizeSelectListener(final StoreSizeClickListener clickListener,
                            final String[] items) {
        this.clickListener = clickListener;
        this.items = items;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        int storeSize = 0;
        // Text that is not an integer, e.g. "50 MB", makes parseInt throw and falls back to 0,
        // which then takes the zero branch.
        try {
            storeSize = Integer.parseInt(this.items[which]);
        } catch (Exception e) {
            storeSize = 0;
        }
        Settings.getInstance().setOfflineSize(storeSize);
        if (storeSize == 0) {
            // A size of zero turns the offline store off and empties it
            Settings.getInstance().setOfflineToggle(false);
            new ClearStoreThread(this).start();
        } else {
            Settings.getInstance().setOfflineToggle(true);
        }
        clickListener.managerUI.updateSizeLabel();
        clickListener.managerUI.updateLabels();
    }
}

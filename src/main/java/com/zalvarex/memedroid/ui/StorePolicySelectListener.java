/*
 * Stores the tapped list position as the offline policy in Settings, e.g. the second entry saves
 * 1, then refreshes the manager's policy label so the screen shows the new choice.
 */
package com.zalvarex.memedroid.ui;

import android.content.DialogInterface;

import com.zalvarex.memedroid.api.Settings;

final class StorePolicySelectListener implements DialogInterface.OnClickListener {
    final StorePolicyClickListener clickListener;

    StorePolicySelectListener(final StorePolicyClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int policy) {
        Settings.getInstance().setOfflinePolicy(policy);
        clickListener.managerUI.updatePolicyLabel();
    }
}

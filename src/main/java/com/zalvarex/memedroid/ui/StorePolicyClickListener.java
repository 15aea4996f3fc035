/*
 * Click handler that lists the offline store policies from the offline_store_policies string
 * array; the tapped position, not its text, reaches StorePolicySelectListener, so the array order
 * decides each policy's stored value.
 */
package com.zalvarex.memedroid.ui;

import android.app.AlertDialog;
import android.view.View;

import com.zalvarex.demotivapppro.R;

final class StorePolicyClickListener implements View.OnClickListener {
    final OfflineManagerUI managerUI;

    StorePolicyClickListener(final OfflineManagerUI managerUI) {
        this.managerUI = managerUI;
    }

    @Override
    public final void onClick(final View view) {
        final String[] choices = managerUI.getResources().getStringArray(R.array.offline_store_policies);
        AlertDialog.Builder builder = new AlertDialog.Builder(managerUI);
        builder.setTitle(R.string.preferences_offline_download_policy);
        builder.setItems(choices, new StorePolicySelectListener(this));
        builder.show();
    }
}

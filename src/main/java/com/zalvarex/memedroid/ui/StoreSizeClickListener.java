/*
 * Click handler that lists store sizes from the offline_store_sizes string array and hands the
 * same array to StoreSizeSelectListener, which parses the tapped entry's text as the size, so
 * entries that are not plain integers read as zero.
 */
package com.zalvarex.memedroid.ui;

import android.app.AlertDialog;
import android.view.View;

import com.zalvarex.demotivapppro.R;

final class StoreSizeClickListener implements View.OnClickListener {
    final OfflineManagerUI managerUI;

    StoreSizeClickListener(final OfflineManagerUI managerUI) {
        this.managerUI = managerUI;
    }

    @Override
    public final void onClick(final View view) {
        final String[] choices = managerUI.getResources().getStringArray(R.array.offline_store_sizes);
        final AlertDialog.Builder builder = new AlertDialog.Builder(managerUI);
        builder.setTitle(R.string.settings_change_store_size);
        builder.setItems(choices, new StoreSizeSelectListener(this, choices));
        builder.show();
    }
}

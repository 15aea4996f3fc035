/*
 * Handles a tap in the offline manager: while managerUI.downloading is set it asks the user to
 * confirm cancelling, and only the Yes button reaches CancelDownloadsConfirmListener; otherwise it
 * shows the dialog built by OfflineGalleryUI.createEmptyStoreDialog.
 */
package com.zalvarex.memedroid.ui;

import android.app.AlertDialog;
import android.view.View;

import com.zalvarex.demotivapppro.R;

final class CancelDownloadsClickListener implements View.OnClickListener {
    final OfflineManagerUI managerUI;

    CancelDownloadsClickListener(final OfflineManagerUI managerUI) {
        this.managerUI = managerUI;
    }

    @Override
    public final void onClick(final View view) {
        if (managerUI.downloading) {
            new AlertDialog.Builder(managerUI).setMessage(R.string.cancel_downloads).setPositiveButton(android.R.string.yes,
                    new CancelDownloadsConfirmListener(this)).setNegativeButton(android.R.string.no,
                    null).show();
        } else {
            OfflineGalleryUI.createEmptyStoreDialog(managerUI).show();
        }
    }
}

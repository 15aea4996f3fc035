/*
 * Runs from the Yes button of the cancel prompt built by CancelDownloadsClickListener; it cancels
 * the pending image downloads held by ImageCache and ignores the button value it receives.
 */
package com.zalvarex.memedroid.ui;

import android.content.DialogInterface;

import com.zalvarex.memedroid.api.ImageCache;

final class CancelDownloadsConfirmListener implements DialogInterface.OnClickListener {
    final CancelDownloadsClickListener clickListener;

    CancelDownloadsConfirmListener(final CancelDownloadsClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        ImageCache.cancelPendingDownloads();
    }
}

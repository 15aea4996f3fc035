package com.zalvarex.memedroid.ui;

import android.content.DialogInterface;

/**
 * Dialog button handler that cancels its dialog, so any cancel listener on that dialog runs.
 */
final class CancelDialogListener2 implements DialogInterface.OnClickListener {
    final ChangePasswordClickListener clickListener;

    CancelDialogListener2(final ChangePasswordClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }
}

/*
 * The which argument is ignored, so every button wired to this listener does the same thing. The
 * held ChangePasswordClickListener is not read when clicked.
 */
package com.zalvarex.memedroid.ui;

import android.content.DialogInterface;

/**
 * Dialog button handler that cancels its dialog, so any cancel listener on that dialog runs.
 */
final class ChangePasswordCancelListener implements DialogInterface.OnClickListener {
    final ChangePasswordClickListener clickListener;

    ChangePasswordCancelListener(final ChangePasswordClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }
}

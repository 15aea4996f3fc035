/*
 * Dialog button handler that cancels the dialog it belongs to, so that dialog's cancel listener,
 * if any, runs.
 */
package com.zalvarex.memedroid.ui;

import android.content.DialogInterface;

final class CancelDialogListener
    implements android.content.DialogInterface.OnClickListener
{
    @Override
    public final void onClick(DialogInterface dialoginterface, int which)
    {
        dialoginterface.cancel();
    }
}

/*
 * Dialog button handler created with a comment explorer screen; every click cancels the dialog it
 * is attached to.
 */
package com.zalvarex.memedroid.ui;

import android.content.DialogInterface;

final class CommentCancelDialogListener
    implements android.content.DialogInterface.OnClickListener
{
    /**
     * Screen this handler was created for.
     */
    final CommentExplorerUI explorer;

    CommentCancelDialogListener(final CommentExplorerUI explorer)
    {
        this.explorer = explorer;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int which)
    {
        dialoginterface.cancel();
    }
}

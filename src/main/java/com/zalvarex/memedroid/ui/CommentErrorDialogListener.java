/*
 * Retry button handler for the comment-send result dialog. A click reloads the explorer's comment
 * list, reaching the explorer through the result runnable, its send thread and that thread's click
 * listener.
 */
package com.zalvarex.memedroid.ui;

import android.content.DialogInterface;

final class CommentErrorDialogListener
    implements android.content.DialogInterface.OnClickListener
{
    final CommentSendResultRunnable resultRunnable;

    CommentErrorDialogListener(final CommentSendResultRunnable resultRunnable)
    {
        this.resultRunnable = resultRunnable;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int which)
    {
        resultRunnable.sendThread.listener.explorer.loadComments();
    }
}

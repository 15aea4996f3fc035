/*
 * View click handler that reloads the explorer's comment list by calling loadComments on each tap.
 */
package com.zalvarex.memedroid.ui;

import android.view.View;

final class CommentRetryClickListener
    implements View.OnClickListener
{
    final CommentExplorerUI explorer;

    CommentRetryClickListener(final CommentExplorerUI explorer)
    {
        this.explorer = explorer;
    }

    @Override
    public final void onClick(View view)
    {
        explorer.loadComments();
    }
}

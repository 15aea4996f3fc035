/*
 * View click handler that reloads the explorer's comments on each tap, doing the same call as the
 * retry handler.
 */
package com.zalvarex.memedroid.ui;

import android.view.View;

final class CommentRefreshClickListener
    implements View.OnClickListener
{
    final CommentExplorerUI explorer;

    CommentRefreshClickListener(final CommentExplorerUI explorer)
    {
        this.explorer = explorer;
    }

    @Override
    public final void onClick(View view)
    {
        explorer.loadComments();
    }
}

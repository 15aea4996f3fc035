/*
 * Runnable whose run reloads the comment list of the explorer screen given to its constructor.
 */
package com.zalvarex.memedroid.ui;

final class CommentExplorerRefreshRunnable
    implements Runnable
{
    final CommentExplorerUI explorer;

    CommentExplorerRefreshRunnable(final CommentExplorerUI explorer)
    {
        this.explorer = explorer;
    }

    @Override
    public final void run()
    {
        explorer.loadComments();
    }
}

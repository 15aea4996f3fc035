/*
 * Runnable handed to the login dialog to repeat a vote that needed a signed-in user. When run it
 * votes on its comment with the true flag, and a null comment makes it do nothing.
 */
package com.zalvarex.memedroid.ui;

import com.zalvarex.memedroid.Comment;

final class CommentVoteRunnable
    implements Runnable
{
    final CommentVoteReceiver parent;
    private final Comment comment;
    private final int vote;

    CommentVoteRunnable(final CommentVoteReceiver parent, Comment targetComment, int newVote)
    {
        this.parent = parent;
        comment = targetComment;
        vote = newVote;
    }

    @Override
    public final void run()
    {
        if(comment != null)
            comment.vote(vote, true);
    }
}

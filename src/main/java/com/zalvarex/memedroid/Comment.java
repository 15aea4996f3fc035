package com.zalvarex.memedroid;

import android.content.Intent;

public final class Comment extends Votable {

    protected long id;
	protected long imageId;
	protected String author;
	protected String text;
	protected long date;

    /**
     * Positive votes are capped at the total: 12 positive with 10 total are stored as 10.
     */
    public Comment(long commentId, long imageId, String author, String text, boolean voted, long totalVotes, long positiveVotes, long date) {
        this.id = commentId;
        this.imageId = imageId;
        this.author = author;
        this.text = text;
        this.totalVotes = totalVotes;
        if (positiveVotes > totalVotes)
        	this.positiveVotes = totalVotes;
        else
        	this.positiveVotes = positiveVotes;
        this.date = date;
        this.voted = voted;
    }

    public final String getAuthor() {
        return author;
    }

    public final void vote(final int direction, boolean async) {
        // If async == false, update the votes right away and send the broadcast from here
        // Otherwise, hand the vote over to a background thread
        final Intent commentVoteIntent = new Intent("com.zalvarex.memedroid.updatecommentvotes");
        // The request and the broadcast are left to CommentThread; CommentVoteReceiver changes the
        // counters when the server accepts the vote.
        if (async) {
            final Thread t = new CommentThread(this, direction, commentVoteIntent);
            t.setPriority(Thread.MIN_PRIORITY);
            t.start();
        } else {
            if (direction == 1)  // 1 = up, anything else = down
                voteUp();
            else
                voteDown();
            App.getContext().sendBroadcast(commentVoteIntent);
        }
    }

    public final String getText() {
        return text;
    }

    public final long getDate() {
        return date;
    }

    public final long getId() {
        return id;
    }

    public final long getImageId() {
        return imageId;
    }

    public final int getVoteColor() {
        // Green unless negative votes outnumber positive ones; a tie such as 5 out of 10 counts as
        // good.
        return (positiveVotes < (totalVotes - positiveVotes)) ? Votable.BAD_COLOR : Votable.GOOD_COLOR;
    }
}

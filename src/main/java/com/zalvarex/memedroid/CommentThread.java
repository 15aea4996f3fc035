package com.zalvarex.memedroid;

import android.content.Intent;
import android.util.Log;

import com.zalvarex.memedroid.api.ServerApi;

/**
 * This is a Thread that sends a vote for a comment to the server and notifies of the vote result
 * via the given Intent.
 */
final class CommentThread extends Thread {

	/** The comment to be voted. */
	final Comment comment;

	/** The Intent to be used for notifying ouside objects of the result of the comment vote. */
	private final Intent intent;

	/** Stores whether it is a positive or negative vote so it is sent to the server. */
    private final int vote;

	/**
	 * Creates a new thread that shall vote a comment. It must be given an intent so it can notify
	 * other objects on the result of the vote.
	 * 
	 * @param comment
	 *            the comment on which the vote will be done.
	 * @param vote
	 *            the vote to be sent to the server.
	 * @param intent
	 *            an intent which will be used to notify outside objects of the result of the comment
	 *            vote.
	 */
	CommentThread(final Comment comment, final int vote, final Intent intent) {
		super();
		this.comment = comment;
        this.vote = vote;
		this.intent = intent;
	}

	@Override
	public final void run() {
		int res;
		// Only logged-in users reach the server. Otherwise the result is 1002 and no request is
		// sent.
		if (AppHelper.getAccount().isAuthenticated()) {
			if (AppHelper.debugEnabled) Log.d("Demotivapp", comment.getAuthor() + "vs" + AppHelper.getAccount().getLogin() + ".");
			// Users can't vote their own comments
			if (comment.getAuthor().toLowerCase().equals(AppHelper.getAccount().getLogin().toLowerCase())) {
				// A vote on the user's own comment is answered here with code 39, without a server
				// call. The author and user names are compared case-insensitively.
				res = 39;
			} else {
				if (AppHelper.debugEnabled)
					Log.d("Demotivapp", "User is logged sending comment");
				res = ServerApi.voteComment(AppHelper.getAccount().getUserId(), AppHelper.getAccount().getPassword(), comment.id, vote);
			}
		} else {
			if (AppHelper.debugEnabled) Log.d("Demotivapp", "User isnt logged");
			res = 1002;
		}
		// Only result 23 marks the comment as voted. Every other code leaves its state unchanged.
		if (res == 23) {
			comment.setVoted(true);
		}
		// The broadcast is sent on every path. It carries the result code, the comment's
		// getId() under "comment", and the vote value.
		intent.putExtra("serverresponse", res);
		intent.putExtra("comment", comment.getId());
        intent.putExtra("vote", vote);
		App.getContext().sendBroadcast(intent);
	}
}

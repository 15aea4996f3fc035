package com.zalvarex.memedroid;

import android.content.Intent;
import android.util.Log;

import com.zalvarex.achievement.StatsManager;
import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.api.ServerApi;

/**
 * This is a Thread that sends a vote for an image to the server and broadcasts the result of the
 * vote via the given Intent.
 */
final class VoteThread extends Thread {

	/** The image to be voted. */
	final GalleryImage image;

	/** The Intent to be used for notifying ouside objects of the result of the image vote. */
	private final Intent intent;

	/** Stores whether it is a positive or negative vote so it is sent to the server. */
	private final int voteType;

	/**
	 * Creates a new thread that shall vote an image. It must be given an intent so it can notify
	 * other objects on the result of the vote.
	 * 
	 * @param image
	 *            the image in which the voting will be done.
	 * @param voteType
	 *            the type of voting to be done. 0 for negative, 1 for positive
	 * @param intent
	 *            an intent which will be used to notify outside objects of the result of the image
	 *            vote.
	 */
	VoteThread(final GalleryImage image, final int voteType, final Intent intent) {
		super();
		this.image = image;
		this.voteType = voteType;
		this.intent = intent;
	}

	@Override
	public final void run() {
		boolean sent = false;
		// The request runs on this thread and blocks it until the server answers.
		int res = ServerApi.voteImage(AppHelper.getAccount().getUserId(),
				AppHelper.getAccount().getPassword(), image.imageId, voteType);
		if (AppHelper.debugEnabled)
			Log.d("Demotivapp1", "Response to negative vote=" + res);
		// Only 0 counts as sent: it updates local counts, increments stat 300, and sets "voted"
		// true. Code 18 marks the image voted without touching its counts. Every other code only
		// sets a message.
		switch (res) {
		case (0):
			intent.putExtra("voted", true);
			// Any voteType other than 0 or 1 is still reported as sent, but changes no local
			// count.
			if (voteType == 0) {
				GalleryImage.recordVoteDown(image);
			} else if (voteType == 1) {
				GalleryImage.recordVoteUp(image);
			}
			// Update statistics about votes
			StatsManager.getInstance().updateStat(300, 1, true, true, false);
			intent.putExtra("message", App.getContext().getString(R.string.vote_vote_sent));
			sent = true;
			break;
		case (18):
			// The user has already voted this
			image.setVoted(true);
			intent.putExtra("message", App.getContext().getString(R.string.vote_image_already_voted));
			break;
		case (5):
			// Could not authenticate the user
			intent.putExtra("message", App.getContext().getString(R.string.vote_error_authenticating));
			break;
		case (47):
			// The user is not allowed to vote
			intent.putExtra("message", App.getContext().getString(R.string.comment_error_you_cant_vote));
			break;
		default:
			// Unknown error
			intent.putExtra("message", App.getContext().getString(R.string.vote_unknown_error));
		}
		// Receivers must read this exact key spelling.
		intent.putExtra("sucessfull_voted", sent);
		App.getContext().sendBroadcast(intent);
	}
}

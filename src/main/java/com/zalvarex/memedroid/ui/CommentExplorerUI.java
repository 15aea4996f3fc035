/*
 * Loads the comments of one image in a background CommentLoadTask and shows them through a
 * CommentAdapter. While resumed, it listens for the comment-vote broadcast, and it closes itself
 * if the blocker screen is up. Writing needs an authenticated account; a guest gets the login
 * dialog, whose runnable reloads the list afterwards. The write dialog's listeners and handler
 * work on the fields below.
 */
package com.zalvarex.memedroid.ui;

import java.util.ArrayList;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.AppHelper;
import com.zalvarex.memedroid.adapters.CommentAdapter;

/**
 * The comments of the image given in the "imageid" extra: list, refresh, write, and the votes
 * and reports of CommentAdapter.
 */
public class CommentExplorerUI extends ListActivity implements DialogInterface.OnCancelListener {

	/**
	 * -1 when the intent carries no imageid extra; that value is still passed to the load task.
	 */
	long imageId;
	ArrayList comments;
	/**
	 * Set when the loading dialog is cancelled; CommentLoadTask then drops its result.
	 */
	boolean cancelled;
	/**
	 * The loading or sending dialog; handler dismisses it.
	 */
	ProgressDialog progressDialog;
	final Handler handler = new DialogDismissHandler(this);
	/**
	 * Text of a comment that could not be sent, offered again in the next write dialog.
	 */
	String pendingText;

	private final BroadcastReceiver voteReceiver = new CommentVoteReceiver(this);

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comments);
		AppHelper.onActivityStarted();
		imageId = getIntent().getLongExtra("imageid", -1);
		findViewById(R.id.comment_refresh).setOnClickListener(new CommentRefreshClickListener(this));
		findViewById(R.id.comment_retry).setOnClickListener(new CommentRetryClickListener(this));
		findViewById(R.id.comment_write).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				showWriteDialog();
			}
		});
		loadComments();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate already made this call, so a fresh start calls it twice before the single
		// onActivityPaused.
		AppHelper.onActivityStarted();
		// Registered in onResume and unregistered in onPause, so broadcasts that arrive while
		// paused are missed.
		registerReceiver(voteReceiver, new IntentFilter("com.zalvarex.memedroid.updatecommentvotes"));
		// This check runs after registering, and finish still lets onPause run and unregister the
		// receiver.
		if (AppHelper.isBlockerShown())
			finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(voteReceiver);
		AppHelper.onActivityPaused();
	}

	void loadComments() {
		new CommentLoadTask(this).execute(Long.valueOf(imageId));
	}

	void showComments(final ArrayList list) {
		setListAdapter(new CommentAdapter(this, list));
	}

	/**
	 * A guest is asked to log in first; the list then reloads.
	 */
	void showWriteDialog() {
		if (!AppHelper.getAccount().isAuthenticated()) {
			MyAccountUI.createLoginDialog(this, new CommentExplorerRefreshRunnable(this), false, false, false).show();
			return;
		}
		final EditText textInput = new EditText(this);
		// A null pendingText leaves the field empty. It is cleared right after, so a saved text is
		// offered only once.
		textInput.setText(pendingText);
		pendingText = null;
		new AlertDialog.Builder(this)
			.setTitle(R.string.layout_comment_write)
			.setView(textInput)
			.setPositiveButton(R.string.send, new CommentSendClickListener(this, textInput))
			.setNegativeButton(R.string.cancel, new CommentCancelDialogListener(this))
			.show();
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
		// Any dialog that names this activity as its cancel listener sets the flag. Nothing in
		// this class resets it.
		cancelled = true;
	}
}

/*
 * Binds comments into list rows and drives the vote and report flows started from a row. getView
 * shows a signed score in the comment's colour, the author, a formatted date and the text. Text
 * scoring below a limit is hidden behind a tap-to-reveal toggle. Vote buttons show only for
 * unvoted comments the signed-in user did not write. A long press calls createContextMenu, whose
 * report item leads through ReportMenuListener to showReportDialog; that dialog's Send button
 * hands the chosen reason and explanation to a background send. The vote listeners call the static
 * voteComment.
 */
package com.zalvarex.memedroid.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvarex.common.ui.ChoiceDialog;
import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.AppHelper;
import com.zalvarex.memedroid.Comment;
import com.zalvarex.memedroid.Votable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

final public class CommentAdapter extends ArrayAdapter {
	private final ArrayList comments;
	final Activity activity;
	/**
	 * One formatter per adapter, built with the default locale and time zone. SimpleDateFormat is
	 * not thread-safe, and it is only used from getView on the UI thread.
	 */
	private SimpleDateFormat dateFormatter;

	/**
	 * Scores strictly below this limit are hidden: -201 hides the text, while -200 shows it.
	 */
	final private int hiddenRatingLimit = -200;
    /**
     * The vote code sent for an up vote; a down vote sends 0.
     */
    final private static int positiveVoteCode = 1;
    /**
     * The item value of the report entry. ReportMenuListener switches on this same constant, so
     * the two always match.
     */
    final static int reportMenuId = 5;

    final private String dateFormatPattern = "d/M/yy - H:mm";

	public CommentAdapter (Activity activity, ArrayList comments){
		super(activity, R.layout.commentrow, comments);
		dateFormatter = new SimpleDateFormat(dateFormatPattern);
		this.activity = activity;
        this.comments = comments;
	}

    /**
     * Both vote listeners call this method. The positive flag maps to code 1 or 0, and the second
     * argument to vote is always true.
     */
    protected static void voteComment(final boolean positive, final Comment comment) {
        if (positive) {
            comment.vote(positiveVoteCode, true);
        } else {
            comment.vote(0, true);
        }
    }

    /**
     * Builds a one-item menu whose selection goes to ReportMenuListener along with the comment id;
     * the caller creates and shows the dialog.
     */
    protected final ChoiceDialog createContextMenu(final Activity activity, final long id) {
        final ChoiceDialog menu = new ChoiceDialog(activity);
        final Resources res = activity.getResources();
        menu.addItem(res, activity.getString(R.string.menu_report), R.drawable.ic_menu_icon_report, reportMenuId);
        menu.setListener(new ReportMenuListener(this, activity, id));
        return menu;
    }

    /**
     * Nothing is read from the spinner or the text box here. The Send listener holds both views,
     * and the sending thread reads the selected reason and the typed text only after Send is
     * pressed. Cancel has no listener, so it just closes the dialog.
     */
    protected final void showReportDialog(final Activity activity, final long commentId) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        View view = activity.getLayoutInflater().inflate(R.layout.reportdialog, null, false);
        final Spinner spinner = (Spinner) view.findViewById(R.id.report_spinner);
        final EditText explainText = (EditText) view.findViewById(R.id.report_explain_et);

        // Let the user choose the reason
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                activity, R.array.report_comment_reasons, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        builder.setView(view)
               .setTitle(R.string.comment_report_reason_tittle)
               .setPositiveButton(R.string.send,
                                  new ReportDialogClickListener(this, commentId, spinner, explainText, activity))
               .setNegativeButton(R.string.cancel, null);

        builder.show();
    }

    @Override
	public final View getView(final int position, View convertView, final ViewGroup parent) {
        CommentHolder commentHolder;

		// Child lookups run once per row view; recycled rows return their holder from the tag.
		if(convertView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			convertView = inflater.inflate(R.layout.commentrow, null, true);

            commentHolder = new CommentHolder();
            commentHolder.rating = ((TextView) convertView.findViewById(R.id.comment_rating));
            commentHolder.user = ((TextView) convertView.findViewById(R.id.comment_user));
            commentHolder.text = ((TextView) convertView.findViewById(R.id.comment_comment));
            commentHolder.date = ((TextView) convertView.findViewById(R.id.comment_date));
            commentHolder.positiveButton = (ImageButton) convertView.findViewById(R.id.comment_positive_button);
            commentHolder.negativeButton = (ImageButton) convertView.findViewById(R.id.comment_negative_button);

            convertView.setTag(commentHolder);
		}
		else {
            commentHolder = (CommentHolder) convertView.getTag();
		}

        final Comment comment = (Comment) comments.get(position);
        final StringBuilder ratingText = new StringBuilder();
        // Non-negative scores get an explicit plus: 0 shows "+0" and 7 shows "+7", while -3 keeps
        // its own minus sign.
        if(comment.getScore() >= 0) {
            ratingText.append("+");
        }
        ratingText.append(comment.getScore());

        // The comment date is in seconds. Multiplying by the long literal 1000L gives milliseconds
        // in long arithmetic, so 1500 becomes 1500000.
        final String date = dateFormatter.format(new Date(comment.getDate() * 1000L));
        commentHolder.date.setText(date);

        commentHolder.rating.setText(ratingText);
        commentHolder.rating.setTextColor(comment.getVoteColor());

        commentHolder.user.setText(comment.getAuthor() + ":");

        convertView.setClickable(true);
        // Each bind creates a fresh toggle listener. It starts in the hidden state, matching the
        // placeholder set here, so a recycled row always starts hidden again.
        if(comment.getScore() < hiddenRatingLimit) {
            commentHolder.text.setText(activity.getString(R.string.comment_commentary_hidden));
            commentHolder.text.setTextColor(Votable.NEUTRAL_COLOR);
            convertView.setOnClickListener(new CommentTextToggleListener(this, commentHolder, comment));
        } else {
            commentHolder.text.setText(comment.getText());
            // A recycled row may still hold the colour and the toggle listener of a hidden comment
            commentHolder.text.setTextColor(commentHolder.user.getTextColors());
            convertView.setOnClickListener(null);
        }
        // The long-press listener is rebuilt on each bind so that it reports the comment now in
        // this row.
        convertView.setOnLongClickListener(new CommentLongClickListener(this, comment));

        // Vote buttons show only for unvoted comments. For a signed-in user they also need an
        // author that differs from the user's login, ignoring case. Signed-out users see them on
        // every unvoted comment.
        if((!comment.isVoted())
           && (!AppHelper.getAccount().isAuthenticated()
               ||
               !AppHelper.getAccount().getLogin().toLowerCase().equals(comment.getAuthor().toLowerCase()))) {
            commentHolder.positiveButton.setClickable(true);
            commentHolder.positiveButton.setVisibility(View.VISIBLE);
            commentHolder.negativeButton.setClickable(true);
            commentHolder.negativeButton.setVisibility(View.VISIBLE);

            // Any fade left on this recycled row by an earlier vote is cleared before listeners
            // for the current comment are attached.
            commentHolder.positiveButton.clearAnimation();
            commentHolder.positiveButton.setOnClickListener(new VoteUpClickListener(this, comment));
            commentHolder.negativeButton.clearAnimation();
            commentHolder.negativeButton.setOnClickListener(new VoteDownClickListener(this, comment));
        } else {
            commentHolder.positiveButton.clearAnimation();
            commentHolder.negativeButton.clearAnimation();
            // INVISIBLE rather than GONE keeps the buttons' space, so the row layout does not
            // shift between voted and unvoted comments.
            commentHolder.positiveButton.setClickable(false);
            commentHolder.positiveButton.setVisibility(View.INVISIBLE);
            commentHolder.negativeButton.setClickable(false);
            commentHolder.negativeButton.setVisibility(View.INVISIBLE);
        }
		
		return convertView;
	}

}

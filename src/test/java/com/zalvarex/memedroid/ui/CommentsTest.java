/*
 * Exercises the comment screen against the test server: opening it from the gallery menu or
 * directly by image id, listing rows, writing, voting and reporting. The open helpers wait for the
 * progress dialog to clear, and rows waits until every adapter item has a row view, so each
 * assertion reads a finished list. The write helper presses the write button, types into its text
 * dialog and sends. setOnline simulates going offline by swapping the connectivity manager's
 * active network, keeping the original in a static field so it can be put back. Sign-in, login and
 * ban state carry from step to step inside a test, so the order of steps matters.
 */
package com.zalvarex.memedroid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.AppHelper;
import com.zalvarex.memedroid.Comment;
import com.zalvarex.memedroid.GalleryManager;
import com.zalvarex.memedroid.MainGallery;
import com.zalvarex.memedroid.NewUser;
import com.zalvarex.memedroid.TestServer;
import com.zalvarex.memedroid.api.ServerApi;

import imageboard.ImageBoardServer;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    /** Seeded images with comments by other users: three on IMAGE, one on ONE_COMMENT. */
    private static final long IMAGE = ImageBoardServer.FIRST_IMAGE_ID + 44;
    private static final long ONE_COMMENT = ImageBoardServer.FIRST_IMAGE_ID + 36;

    private static CommentExplorerUI open(final Intent intent) {
        final CommentExplorerUI ui = Robolectric.buildActivity(CommentExplorerUI.class, intent).setup().get();
        // Setup returns while comments are still loading; waiting until progressDialog is null
        // means the test sees the loaded list rather than an empty one.
        TestServer.waitFor(() -> ui.progressDialog == null);
        return ui;
    }

    private static CommentExplorerUI open(final long imageId) {
        // "imageid" is the extra the screen reads; the gallery test checks the same key on the
        // intent the menu starts.
        return open(new Intent(RuntimeEnvironment.getApplication(), CommentExplorerUI.class).putExtra("imageid", imageId));
    }

    /** The rows as shown: "author: text score". */
    private static List<String> rows(final CommentExplorerUI ui) {
        final ListView list = ui.getListView();
        // Rows are read from child views, so the child count must match the adapter first;
        // otherwise a row not yet laid out would be missing from the result.
        TestServer.waitFor(() -> list.getChildCount() == list.getAdapter().getCount());
        final List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            final View row = list.getChildAt(i);
            // Joined with spaces, a row reads like "ann: hi +2", the same form the tests build
            // from server comments.
            out.add(text(row, R.id.comment_user) + " " + text(row, R.id.comment_comment) + " " + text(row, R.id.comment_rating));
        }
        return out;
    }

    private static String text(final View row, final int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void write(final CommentExplorerUI ui, final String text) {
        ui.findViewById(R.id.comment_write).performClick();
        // The latest alert dialog is the one the write button just opened, and its custom view is
        // the text input.
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void awaitDialog(final String message) {
        // Matching the message, not just any dialog, matters because the write dialog is still the
        // latest until the expected answer replaces it.
        TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    private static NetworkInfo network;

    /**
     * The original network is saved on the first call only, because once it is set to null
     * getActiveNetworkInfo returns null and the network could not be restored.
     */
    private static void setOnline(final boolean online) {
        final ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (network == null)
            network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(online ? network : null);
    }

    @Test
    public void galleryMenuOpensCommentsOfCurrentImageAndASignedInUserSendsOne() {
        NewUser.signIn("writer");
        TestServer.waitFor(() -> MainGallery.getInstance().size() > 0);
        final MainGalleryUI main = Robolectric.buildActivity(MainGalleryUI.class).setup().get();
        TestServer.waitFor(() -> !main.busy && GalleryManager.getInstance().getCurrentImage() != null);
        // Steps forward until the image id's offset from FIRST_IMAGE_ID is a multiple of 4, as
        // with IMAGE (44) and ONE_COMMENT (36); the test then requires at least one comment on
        // that image.
        while ((GalleryManager.getInstance().getCurrentImage().getImageId() - ImageBoardServer.FIRST_IMAGE_ID) % 4 != 0)
            main.showNextImage();
        final long imageId = GalleryManager.getInstance().getCurrentImage().getImageId();

        // Menu item 1 starts the comment screen; Robolectric does not launch started activities,
        // so the intent is checked and then opened by hand.
        shadowOf(main).clickMenuItem(1);
        final Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(imageId, intent.getLongExtra("imageid", -1));
        final CommentExplorerUI ui = open(intent);
        final List<String> expected = new ArrayList<String>();
        // Expected rows come from the API; the score gets "+" when zero or positive, so 0 becomes
        // "+0" and -2 stays "-2", matching the rating view.
        for (final Object o : ServerApi.getComments(0L, imageId)) {
            final Comment c = (Comment) o;
            expected.add(c.getAuthor() + ": " + c.getText() + " " + (c.getScore() >= 0 ? "+" : "") + c.getScore());
        }
        assertTrue(expected.size() > 0);
        assertEquals(expected, rows(ui));

        write(ui, "First comment here");
        // The count grows by one only once the sent comment has been added, so the toast and rows
        // are checked after that.
        TestServer.waitFor(() -> ui.getListAdapter().getCount() == expected.size() + 1);
        assertEquals(ui.getString(R.string.comment_comment_sent), ShadowToast.getTextOfLatestToast());
        // The new comment appears last, under the signed-in login, with score +0.
        expected.add("writer: First comment here +0");
        assertEquals(expected, rows(ui));
        // Refresh reads the list back from the server.
        ui.findViewById(R.id.comment_refresh).performClick();
        // Waiting for the progress dialog to clear ensures the compared rows are the reloaded
        // ones.
        TestServer.waitFor(() -> ui.progressDialog == null);
        assertEquals(expected, rows(ui));
    }

    @Test
    public void wrongLengthIsRefusedWithoutRequestTextIsKeptBanAndRetry() {
        NewUser.signIn("shorty");
        // Going offline before opening makes the list load fail, so the empty view shows
        // comment_error_loading.
        setOnline(false);
        final CommentExplorerUI ui = open(ONE_COMMENT);
        assertEquals(ui.getString(R.string.comment_error_loading), text(ui.getWindow().getDecorView(), android.R.id.empty));
        // Offline, a request would end in the sending error; the length rule answers first.
        write(ui, "abc");
        awaitDialog(ui.getString(R.string.comment_wrong_comment_length));

        setOnline(true);
        // Back online but banned, the next send reaches the server and is refused with the ban
        // message.
        TestServer.get().setBannedLogin("shorty");
        ui.findViewById(R.id.comment_write).performClick();
        final EditText input = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // The text from the refused attempt is still in the input when the write dialog opens
        // again.
        assertEquals("abc", input.getText().toString());
        input.setText("Long enough now");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitDialog(ui.getString(R.string.comment_banned_dialog_message));
        // The ban is lifted so that the retry below loads normally.
        TestServer.get().setBannedLogin(null);

        // Retry reloads the list that failed offline; ONE_COMMENT has one comment and the banned
        // send added none, so exactly one row remains.
        ui.findViewById(R.id.comment_retry).performClick();
        TestServer.waitFor(() -> ui.progressDialog == null);
        assertEquals(1, rows(ui).size());
    }

    @Test
    public void aCommentIsVotedOnceAndOwnCommentIsRefused() {
        NewUser.signIn("voter");
        final CommentExplorerUI ui = open(IMAGE);
        final String before = rows(ui).get(0);
        // The first row is by another user, so its vote button must be visible before voting.
        final View up = ui.getListView().getChildAt(0).findViewById(R.id.comment_positive_button);
        assertEquals(View.VISIBLE, up.getVisibility());
        // A quick double tap: one vote counts, the other is already voted.
        up.performClick();
        up.performClick();
        TestServer.waitFor(() -> ShadowToast.showedToast(ui.getString(R.string.vote_vote_sent))
                && ShadowToast.showedToast(ui.getString(R.string.comment_already_voted)));
        // Takes the last space-separated token of the row, e.g. "ann: hi +3" gives 3, and rebuilds
        // the row with 4 as "ann: hi +4".
        final int score = Integer.parseInt(before.substring(before.lastIndexOf(' ') + 1).replace("+", ""));
        final String after = before.substring(0, before.lastIndexOf(' ') + 1) + (score + 1 >= 0 ? "+" : "") + (score + 1);
        assertEquals(after, rows(ui).get(0));
        // Once voted, the row's up button is hidden; the refresh after it confirms the server kept
        // the same score.
        assertEquals(View.INVISIBLE, ui.getListView().getChildAt(0).findViewById(R.id.comment_positive_button).getVisibility());
        ui.findViewById(R.id.comment_refresh).performClick();
        TestServer.waitFor(() -> ui.progressDialog == null);
        assertEquals(after, rows(ui).get(0));

        // The own comment has no vote buttons; voted as a guest, the login as its author refuses it.
        write(ui, "My own words");
        // IMAGE has three comments by others, so the own comment is the fourth, at index 3.
        TestServer.waitFor(() -> ui.getListAdapter().getCount() == 4);
        assertEquals("voter: My own words +0", rows(ui).get(3));
        assertEquals(View.INVISIBLE, ui.getListView().getChildAt(3).findViewById(R.id.comment_positive_button).getVisibility());
        // Logging out and refreshing leaves a guest view of the same list, with vote buttons no
        // longer tied to the author.
        AppHelper.getAccount().logout();
        ui.findViewById(R.id.comment_refresh).performClick();
        TestServer.waitFor(() -> ui.progressDialog == null);
        // Called only for its wait, so row 3's view exists before it is clicked.
        rows(ui);
        // A guest asked to write a comment gets the login dialog first.
        ui.findViewById(R.id.comment_write).performClick();
        final AlertDialog writeLogin = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ui.getString(R.string.login_login_needed_for_that_title), shadowOf(writeLogin).getTitle());
        writeLogin.dismiss();
        ui.getListView().getChildAt(3).findViewById(R.id.comment_positive_button).performClick();
        // The dismissed write-login dialog is still the latest until the vote's login dialog
        // replaces it.
        TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != writeLogin);
        final AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ui.getString(R.string.login_login_needed_for_that_title), shadowOf(login).getTitle());
        ((EditText) login.findViewById(R.id.field_password)).setText("secret1");
        // Logging in completes the vote as the comment's author, which the server refuses; the
        // refresh shows the score unchanged at +0.
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(() -> ShadowToast.showedToast(ui.getString(R.string.comment_error_vote_own_comment)));
        ui.findViewById(R.id.comment_refresh).performClick();
        TestServer.waitFor(() -> ui.progressDialog == null);
        assertEquals("voter: My own words +0", rows(ui).get(3));
    }

    @Test
    public void aReportedCommentGetsTheSentMessageThenAlreadyReported() {
        NewUser.signIn("reporter");
        TestServer.waitFor(() -> GalleryManager.getInstance().getCurrentImage() != null);
        final CommentExplorerUI ui = open(IMAGE);
        rows(ui);
        // The second comment's id is taken from the screen's list so the server's report record
        // can be matched to it.
        final long commentId = ((Comment) ui.comments.get(1)).getId();
        // The same report flow runs twice: the first answer is the sent message, the second the
        // already-reported error.
        for (final int message : new int[] { R.string.image_report_sent, R.string.comment_report_error_already_reported }) {
            ui.getListView().getChildAt(1).performLongClick();
            // The long press opens a menu whose first item opens the report dialog.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            final AlertDialog report = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) report.findViewById(R.id.report_explain_et)).setText("Rude words");
            report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestServer.waitFor(() -> ShadowToast.showedToast(ui.getString(message)));
        }
        // The report names the comment itself, not its image.
        assertTrue(TestServer.get().reports().stream().anyMatch(r -> r.startsWith("c" + commentId + " ")));
    }
}

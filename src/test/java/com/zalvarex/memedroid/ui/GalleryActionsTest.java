/*
 * Runs a signed-in user's vote and every long-press menu entry against the test server, opening
 * the gallery through MainGalleryUITest.open so its image is already on screen. The choose helper
 * makes a real long press from a down event, a one-second idle of the main looper and an up event
 * at the same point, then clicks the menu entry whose title matches the given string. Toasts are
 * awaited with waitWithClock because the server's replies arrive asynchronously.
 */
package com.zalvarex.memedroid.ui;

import static com.zalvarex.memedroid.ui.MainGalleryUITest.current;
import static com.zalvarex.memedroid.ui.MainGalleryUITest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.zalvarex.common.ui.ChoiceItem;
import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.AppHelper;
import com.zalvarex.memedroid.FavoritesGallery;
import com.zalvarex.memedroid.GalleryImage;
import com.zalvarex.memedroid.NewUser;
import com.zalvarex.memedroid.TestServer;
import com.zalvarex.memedroid.api.ServerApi;
import com.zalvarex.memedroid.api.Settings;

/** A signed-in user's votes and long-press menu in the main gallery. */
@RunWith(RobolectricTestRunner.class)
public class GalleryActionsTest {

    private static void awaitToast(final AbstractGalleryUI ui, final int text) {
        TestServer.waitWithClock(() -> ui.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Long-presses the image and picks the menu entry with the given text. */
    private static void choose(final AbstractGalleryUI ui, final int text) {
        // Down and up share the start time t and the point (200, 300); idling the looper one
        // second between them lets the long-press timeout fire while the finger is held.
        final long t = SystemClock.uptimeMillis();
        ui.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 300, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ui.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 200, 300, 0));
        final AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // dark labels on the bright background that the dialog forces
        assertTrue(Color.luminance(((TextView) menu.getListView().getAdapter().getView(0, null, menu.getListView())).getCurrentTextColor()) < 0.5f);
        // Looking entries up by title lets the same helper pick add or remove favourite, whichever
        // the menu currently lists.
        for (int i = 0; i < menu.getListView().getCount(); i++)
            if (ui.getString(text).equals(((ChoiceItem) menu.getListView().getAdapter().getItem(i)).title))
                shadowOf(menu).clickOnItem(i);
        // Clicking an entry closes the menu; if no title matched, the menu stays open and this
        // check fails.
        assertFalse(menu.isShowing());
    }

    @Test
    public void aSignedInVoteUpReachesTheServerAndUpdatesPercentAndTotal() {
        NewUser.signIn("voter");
        final MainGalleryUI ui = open(MainGalleryUI.class);
        final GalleryImage image = current();
        assertTrue(image.isVisited());
        // Counts are read before voting so the expected labels can be computed.
        final long total = image.getTotalVotes(), up = image.getPositiveVotes();

        ui.findViewById(R.id.greenbutton).performClick();
        awaitToast(ui, R.string.vote_vote_sent);
        // With total 10 and up 6, the labels become "(11)" and (int)(7 / 11 * 100) = 63, shown as
        // "63%".
        assertEquals("(" + (total + 1) + ")", ((TextView) ui.findViewById(R.id.votes_label_total)).getText().toString());
        assertEquals((int) ((float) (up + 1) / (total + 1) * 100) + "%", ((TextView) ui.findViewById(R.id.votes_label_percent)).getText().toString());
        // A direct API vote by the same user on the same image must answer 18, tying the check to
        // the vote the server already holds.
        assertEquals(18, ServerApi.voteImage(AppHelper.getAccount().getUserId(), AppHelper.getAccount().getPassword(), image.getImageId(), 1));
    }

    @Test
    public void theLongPressMenuDownloadsFavouritesSharesAndReports() throws Exception {
        // Marking external storage as mounted lets the download write its file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        NewUser.signIn("presser");
        final MainGalleryUI ui = open(MainGalleryUI.class);
        final GalleryImage image = current();
        assertNotNull(ui.getActionBar()); // the options menu opens from it without a menu key

        choose(ui, R.string.menu_download);
        // The file is named by the image id with ".png" under the download path, and the wait ends
        // once it has content.
        final File file = new File(Settings.getDownloadPath(), image.getImageId() + ".png");
        TestServer.waitWithClock(() -> file.length() > 0);

        choose(ui, R.string.menu_add_favorites);
        assertEquals(ui.getString(R.string.favorites_added_favorites), ShadowToast.getTextOfLatestToast());
        assertTrue(FavoritesGallery.getInstance().getImages().contains(image));
        choose(ui, R.string.menu_remove_favorites);
        assertEquals(ui.getString(R.string.favorites_removed_favorites), ShadowToast.getTextOfLatestToast());
        assertFalse(FavoritesGallery.getInstance().getImages().contains(image));

        choose(ui, R.string.menu_share);
        final Intent share = shadowOf(ui).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text carries the image id as the c2 parameter.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("c2=" + image.getImageId()));

        choose(ui, R.string.menu_report);
        final AlertDialog report = ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) report.findViewById(R.id.report_spinner)).setSelection(2);
        ((EditText) report.findViewById(R.id.report_explain_et)).setText("Taken from my site");
        report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast(ui, R.string.image_report_sent);
        assertTrue(TestServer.get().reports().contains("i" + image.getImageId() + " Copyright: Taken from my site"));
    }
}

/*
 * Signs in a new user, records 49 votes directly with the server, syncs them into the app and
 * checks the stats list. One vote from the gallery's button then makes 50, which must raise the
 * first voting award as a toast with a custom view and show that award, with its next tier, in the
 * achievements list. Finally, an update to stat 900 must reach the server. The static helpers read
 * rows out of list adapters and are package-visible.
 */
package com.zalvarex.memedroid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zalvarex.achievement.StatsManager;
import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.AppHelper;
import com.zalvarex.memedroid.NewUser;
import com.zalvarex.memedroid.TestServer;
import com.zalvarex.memedroid.api.ServerApi;

import imageboard.ImageBoardServer;

/** J12: stats merged from the stand-in, the award toast on the 50th vote, the earned award, stats sent. */
@RunWith(RobolectricTestRunner.class)
public class StatsAwardsTest {

    /** The row of a list screen whose title (stat_title or award_title) is the given text, or null. */
    static View row(final ListView list, final String title) {
        // Builds each row fresh from the adapter, so rows off screen are found too. Both title ids
        // are checked because stats rows and award rows use different layouts.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            final View row = list.getAdapter().getView(i, null, list);
            for (final int id : new int[] {R.id.stat_title, R.id.award_title})
                if (row.findViewById(id) != null && title.equals(text(row, id)))
                    return row;
        }
        return null;
    }

    static String text(final View row, final int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The resource id the award icon's drawable was created from.
     */
    static int icon(final View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.award_icon_progress)).getDrawable()).getCreatedFromResId();
    }

    /** Opens the stats or achievements screen from the account screen's button. */
    private static ListView openFromAccount(final int button) throws Exception {
        final MyAccountUI account = Robolectric.buildActivity(MyAccountUI.class).setup().get();
        account.findViewById(button).performClick();
        final Intent next = shadowOf(account).getNextStartedActivity();
        // The screen class comes from the intent, so one helper serves both the stats and the
        // achievements screens.
        final Class<? extends ListActivity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(ListActivity.class);
        return Robolectric.buildActivity(screen, next).setup().get().getListView();
    }

    private static View awardToast() {
        // Skips toasts without a view, so the first toast with a custom view is taken as the award
        // toast.
        for (final Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts())
            if (t.getView() != null)
                return t.getView();
        return null;
    }

    @Test
    public void fiftiethVoteEarnsVoterIWithItsToast() throws Exception {
        NewUser.signIn("voter");
        // 49 votes made elsewhere reach the app with the next stats sync
        for (long id = ImageBoardServer.FIRST_IMAGE_ID; id < ImageBoardServer.FIRST_IMAGE_ID + 49; id++)
            assertEquals(0, ServerApi.voteImage(AppHelper.getAccount().getUserId(), AppHelper.getAccount().getPassword(), id, 1));
        final CountDownLatch synced = new CountDownLatch(1);
        AppHelper.getAccount().syncStatsAsync(synced, true);
        // Fails if the sync has not finished within ten seconds.
        assertTrue(synced.await(10, TimeUnit.SECONDS));

        final ListView stats = openFromAccount(R.id.login_stats_button);
        assertEquals("49", text(row(stats, "Images voted"), R.id.stat_value));
        assertEquals("Yes", text(row(stats, "Registered"), R.id.stat_value));
        assertEquals(null, row(stats, "Sister gif app installed")); // hidden stat
        assertEquals(null, row(stats, "Awards awarded"));            // untracked stat

        final MainGalleryUI gallery = Robolectric.buildActivity(MainGalleryUI.class).setup().get();
        // Waits until the vote button is visible before tapping it.
        TestServer.waitWithClock(() -> gallery.findViewById(R.id.greenbutton).getVisibility() == View.VISIBLE);
        // This tap is the 50th vote.
        gallery.findViewById(R.id.greenbutton).performClick();
        TestServer.waitFor(() -> awardToast() != null);
        assertEquals("Voter I", text(awardToast(), R.id.text));
        assertEquals(" (+50 points)", text(awardToast(), R.id.award_toast_points));

        final View voter = row(openFromAccount(R.id.login_achievements_button), "Voter I");
        // Progress is 20 because 50 of the 250 votes needed for the next tier is 20 percent.
        assertEquals(R.drawable.achievement_wood, icon(voter));
        assertEquals("250 images voted (+200p)", text(voter, R.id.next_award_description));
        assertEquals(20, ((ProgressBar) voter.findViewById(R.id.award_list_progress_bar)).getProgress());

        // an award on a stat sent to the server pushes the stats: a download (as DownloadTask counts it)
        StatsManager.getInstance().updateStat(900, 1, true, true, false);
        // The server's stats hold this stat under the key s900.
        TestServer.waitFor(() -> NewUser.serverStats().optInt("s900") == 1);
    }
}

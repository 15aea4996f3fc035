/*
 * Checks both ends of the start path. Refused by the licence check, the loading screen starts the
 * blocker with action 1, finishes itself and reports once to the server. Given action 0, the
 * blocker shows the blocked-version text, and its link opens the market page without the blocker
 * finishing.
 */
package com.zalvarex.memedroid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.AppHelper;
import com.zalvarex.memedroid.TestServer;

import imageboard.ImageBoardServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherRefusedByLicenceEndsOnBlockerAndReportsIt() {
        final ImageBoardServer server = TestServer.get();
        final LoadingScreenUI loading = Robolectric.buildActivity(LoadingScreenUI.class).setup().get();

        final Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BlockerActivity.class.getName(), next.getComponent().getClassName());
        // The default of -1 tells a missing extra apart from a real action.
        assertEquals(1, next.getIntExtra("blockaction", -1));
        assertTrue(loading.isFinishing());
        // The report arrives after setup returns, so the test waits until the server has counted
        // exactly one.
        TestServer.waitFor(() -> server.licensingReports() == 1);
    }

    @Test
    public void blockedVersionExplainsAndLinksToTheMarketPage() {
        final BlockerActivity blocker = Robolectric.buildActivity(BlockerActivity.class,
                new Intent().putExtra("blockaction", 0)).setup().get();
        assertEquals(blocker.getString(R.string.blocker_version_blocked),
                ((TextView) blocker.findViewById(R.id.blocker_message)).getText().toString());

        blocker.findViewById(R.id.blocker_link).performClick();
        final Intent market = shadowOf(blocker).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(AppHelper.getPackageMarketUrl(), market.getDataString());
        // Opening the market page leaves the blocker in place.
        assertFalse(blocker.isFinishing());
    }
}

/*
 * Runs the loading screen's start task by hand against a LoadingScreenUI that has only been
 * created, with offline downloading switched on, and checks that the task stops at the
 * offline-download question. Only after the question is declined does it start the main menu and
 * finish the loading screen.
 */
package com.zalvarex.memedroid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.NewUser;
import com.zalvarex.memedroid.TestServer;
import com.zalvarex.memedroid.api.Settings;

@RunWith(RobolectricTestRunner.class)
public class LoadingScreenTaskTest {

    /** The start work that runs once the licence allows it, driven here behind the check. */
    @Test
    public void loadingTaskShowsItsStagesOffersTheOfflineDownloadThenOpensTheMenu() {
        NewUser.signIn("loader1");
        // These three settings bring the task to its offline stage, where it asks about the
        // download.
        Settings.getInstance().setOfflineToggle(true);
        Settings.getInstance().setOfflineSize(25);
        Settings.getInstance().setOfflinePolicy(0);
        // Only create() runs, and the task is then executed directly by the test.
        final LoadingScreenUI loading = Robolectric.buildActivity(LoadingScreenUI.class).create().get();
        // Clearing the started activities means only what the task starts counts in the checks
        // below.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        new LoadingScreenTask(loading).execute();
        TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(loading.getString(R.string.loading_screen_subtitle, loading.getString(R.string.loading_splash_checking_offline)),
                ((TextView) loading.findViewById(R.id.loading_message)).getText().toString());
        // While the question is open, no activity has been started yet.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // The negative button declines the download, which lets the task go on to the menu.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestServer.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(MainMenuUI.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(loading.isFinishing());
    }
}

/*
 * Drives the main menu activity under Robolectric and checks where each entry leads by reading the
 * next intent the application recorded after a click. Each test obtains the shared test server,
 * then builds a fully set-up menu. The click helper returns the started intent, or null when the
 * menu shows a dialog instead. The guest-favorites and no-connection tests inspect that dialog
 * through the latest alert dialog.
 */
package com.zalvarex.memedroid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.TestServer;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    private MainMenuUI menu;

    @Before
    public void startMenu() {
        // Obtains the shared server before the activity is built, so it already exists for
        // whatever the menu does while it is being set up.
        TestServer.get();
        menu = Robolectric.buildActivity(MainMenuUI.class).setup().get();
    }

    /**
     * Returns the intent the click started and takes it off the application's queue, so each call
     * sees only its own; null means no screen was started.
     */
    private Intent click(final int entry) {
        menu.findViewById(entry).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void entriesOpenTheirScreens() {
        // Because click consumes each intent, the six checks can share one test without one
        // entry's intent being read as the next one's.
        assertEquals(MainGalleryUI.class.getName(), click(R.id.menu_gallery).getComponent().getClassName());
        assertEquals(TopGalleryUI.class.getName(), click(R.id.menu_top).getComponent().getClassName());
        assertEquals(OfflineGalleryUI.class.getName(), click(R.id.menu_offline).getComponent().getClassName());
        assertEquals(MyAccountUI.class.getName(), click(R.id.menu_account).getComponent().getClassName());
        assertEquals(RankingUI.class.getName(), click(R.id.menu_ranking).getComponent().getClassName());
        assertEquals(PreferencesUI.class.getName(), click(R.id.menu_preferences).getComponent().getClassName());
    }

    @Test
    public void favoritesAskAGuestToLogIn() {
        // A guest gets no started screen here; the login-needed dialog takes its place and must be
        // showing with that title.
        assertNull(click(R.id.menu_favorites));
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(menu.getString(R.string.login_login_needed_for_that_title), shadowOf(dialog).getTitle());
    }

    @Test
    public void galleryWithoutConnectionShowsTheDialog() {
        final ConnectivityManager cm = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the menu treat the device as offline, so the gallery entry
        // shows the not-connected message instead of opening.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(click(R.id.menu_gallery));
        assertEquals(menu.getString(R.string.not_connected_to_internet),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}

/*
 * Drives the preferences activity under Robolectric and checks each row against the values
 * Settings reports afterwards. Before each test, the shared server is obtained, Settings is
 * initialised and the language mask is set to 2|16, all before the activity is built, so the
 * checkboxes load from that mask. The click helper finds a row by identity in the list adapter,
 * performs a real item click, then drains the main looper, so listeners and dialogs have run
 * before any assertion.
 */
package com.zalvarex.memedroid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.AppHelper;
import com.zalvarex.memedroid.TestServer;
import com.zalvarex.memedroid.api.Settings;

/** J11, as a guest: the preference rows write what the rest of the app reads through Settings. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    private PreferencesUI ui;

    @Before
    public void open() {
        TestServer.get();
        // Settings is initialised before the setter runs, so the mask is written into an existing
        // instance.
        Settings.getInstance();
        Settings.setDesiredLanguages(2 | 16);
        ui = Robolectric.buildActivity(PreferencesUI.class).setup().get();
    }

    /** Taps the row of the preference, as the list does. */
    private void click(final String key) {
        final ListView list = ui.getListView();
        final ListAdapter adapter = list.getAdapter();
        // Matches by identity, since the adapter's items are the preferences themselves. If no row
        // holds the key, the test fails with the key as its message.
        for (int i = 0; i < adapter.getCount(); i++)
            if (adapter.getItem(i) == ui.findPreference(key)) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                // Runs the work the click posted to the main thread, such as listeners and
                // dialogs.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        fail(key);
    }

    private CheckBoxPreference box(final String key) {
        return (CheckBoxPreference) ui.findPreference(key);
    }

    @Test
    public void languagesStoreTheBitmaskAndNeverNone() {
        // Mask 2|16 shows as the spanish and french boxes checked and english unchecked.
        assertTrue(box("lang_spanish").isChecked() && box("lang_french").isChecked());
        assertFalse(box("lang_english").isChecked());
        click("lang_portuguese");
        // Portuguese adds bit 4: 2|4|16 is 22.
        assertEquals(2 | 4 | 16, Settings.getDesiredLanguages());
        click("lang_spanish");
        click("lang_french");
        // Unchecking spanish and french clears bits 2 and 16, which leaves 4.
        assertEquals(4, Settings.getDesiredLanguages());
        click("lang_portuguese"); // the last language cannot be unchecked
        assertTrue(box("lang_portuguese").isChecked());
        assertEquals(4, Settings.getDesiredLanguages());
        // Unchecking through setChecked skips the click path. With no box checked, the stored mask
        // reads 1 rather than 0.
        for (final String key : Settings.languageKeys)
            box(key).setChecked(false);
        assertEquals(1, Settings.getDesiredLanguages());
    }

    @Test
    public void guestAndOfflineRows() {
        // As a guest, the only-new row is disabled and its off summary asks the user to log in.
        assertFalse(ui.findPreference("onlynew").isEnabled());
        assertEquals(ui.getString(R.string.login_login_needed_for_that_preferences), box("onlynew").getSummaryOff());
        assertFalse(ui.findPreference("offlineconfig").isEnabled());
        // The offline configuration row stays disabled until the offline toggle is on.
        click("offlinetoggle");
        assertTrue(Settings.isOfflineEnabled());
        assertTrue(ui.findPreference("offlineconfig").isEnabled());
        click("offlineconfig");
        assertEquals(OfflineManagerUI.class.getName(), shadowOf(ui).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void touchZoomAndAboutRows() {
        click("touch_sens");
        final AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
        // List item 0 is stored as sensitivity 0.
        choices.getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Settings.getTouchSensitivity()); // "Off": the gallery ignores swipes
        // Reads the current value first, so the check holds whatever the default is.
        final boolean zoom = Settings.isZoomControlsEnabled();
        click("zoom_controls");
        assertEquals(!zoom, Settings.isZoomControlsEnabled());

        click("rate_comment");
        assertEquals(AppHelper.getPackageMarketUrl(), shadowOf(ui).getNextStartedActivity().getDataString());
        click("share_app");
        final Intent share = shadowOf(ui).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(AppHelper.getShareAppText(), share.getStringExtra(Intent.EXTRA_TEXT));
        click("contact_zalvarex");
        // Contact first shows a confirmation dialog; only its positive button starts the mail
        // intent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final Intent mail = shadowOf(ui).getNextStartedActivity();
        // The address and subject are read from the activity's fields, so the check follows
        // whatever they hold.
        assertEquals("mailto:" + ui.supportEmail, mail.getDataString());
        assertEquals(ui.contactSubject, mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}

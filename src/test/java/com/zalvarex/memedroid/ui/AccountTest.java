/*
 * Drives MyAccountUI end to end through its buttons and dialogs against the test server. It covers
 * registration, login, password change, logout, password recovery and the remember-password box.
 * Each test starts from a logged-out session and a new screen. Helpers fill the dialog fields,
 * click the positive button and wait for the next result dialog, whose message is compared with
 * the app's string resources. logIn returns null when the screen has switched to its signed-in
 * view.
 */
package com.zalvarex.memedroid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.zalvarex.achievement.Stat;
import com.zalvarex.achievement.StatsManager;
import com.zalvarex.common.util.EmailValidator;
import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.AppHelper;
import com.zalvarex.memedroid.FavoritesGallery;
import com.zalvarex.memedroid.GalleryImage;
import com.zalvarex.memedroid.TestServer;
import com.zalvarex.memedroid.api.LocalStore;
import com.zalvarex.memedroid.api.ServerApi;
import com.zalvarex.memedroid.api.Settings;

import imageboard.ImageBoardServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private MyAccountUI ui;

    @Before
    public void start() {
        TestServer.get();
        // the session is static: a login left by an earlier test in this JVM is dropped
        AppHelper.getAccount().logout();
        // setup runs the full create, start and resume sequence, so the login form is on screen
        // when each test begins.
        ui = Robolectric.buildActivity(MyAccountUI.class).setup().get();
    }

    /** Waits for a non-progress dialog that differs from the one given, and returns its message. */
    private static String resultAfter(final Dialog before) {
        // The result is taken to be the latest dialog once it is not the given one, not a
        // ProgressDialog, and showing. While the request is pending, the latest dialog is still
        // the form or a progress dialog.
        TestServer.waitFor(() -> {
            final Dialog d = ShadowDialog.getLatestDialog();
            return d != before && d != null && !(d instanceof ProgressDialog) && d.isShowing();
        });
        return String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    private static void type(final Dialog d, final int id, final String text) {
        ((TextView) d.findViewById(id)).setText(text);
    }

    private String register(final String user, final String pass, final String repeat) {
        // The register click opens the form as the latest AlertDialog, which is then filled. Both
        // e-mail fields get the same address, built from the user name.
        ui.findViewById(R.id.login_button_register).performClick();
        final AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        type(form, R.id.fieldUser, user);
        type(form, R.id.field_password, pass);
        type(form, R.id.field_repeat_password, repeat);
        type(form, R.id.field_email, user + "@mail.example");
        type(form, R.id.field_repeat_email, user + "@mail.example");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return resultAfter(form);
    }

    private String logIn(final String user, final String pass) {
        ((TextView) ui.findViewById(R.id.login_user_entry)).setText(user);
        ((TextView) ui.findViewById(R.id.login_password_entry)).setText(pass);
        // Taken before the click, so resultAfter can tell a new result dialog from one left over
        // from an earlier step.
        final Dialog before = ShadowDialog.getLatestDialog();
        ui.findViewById(R.id.login_button_login).performClick();
        // Once loginRunning is false, login_status_login exists only if the signed-in view has
        // replaced the form.
        TestServer.waitFor(() -> !ui.loginRunning);
        if (ui.findViewById(R.id.login_status_login) != null)
            return null;
        return resultAfter(before);
    }

    @Test
    public void registerLogInChangePasswordLogOutAndBackIn() {
        assertEquals(ui.getString(R.string.register_ok), register("newbie", "secret5", "secret5"));
        assertNull(logIn("newbie", "secret5"));
        assertEquals("newbie", ((TextView) ui.findViewById(R.id.login_status_login)).getText().toString());
        // the remember box is on by default: the password is stored, as login sends it
        assertEquals(EmailValidator.hash("secret5", "PASSWORD_SALT_PLACEHOLDER"), Settings.getPassword());

        ui.findViewById(R.id.login_changepass_button).performClick();
        final AlertDialog change = ShadowAlertDialog.getLatestAlertDialog();
        type(change, R.id.field_old_password, "secret5");
        type(change, R.id.field_new_password, "other77");
        type(change, R.id.field_repeat_password, "other77");
        change.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(ui.getString(R.string.login_password_changed), resultAfter(change));

        ui.findViewById(R.id.login_logout_button).performClick();
        // Logout puts the login form back and empties the stored password; the old password is
        // refused after the change.
        TestServer.waitFor(() -> ui.findViewById(R.id.login_user_entry) != null);
        assertEquals("", Settings.getPassword());
        assertEquals(ui.getString(R.string.login_wrong_auth), logIn("newbie", "secret5"));
        assertNull(logIn("newbie", "other77"));
        assertTrue(AppHelper.getAccount().isAuthenticated());
    }

    @Test
    public void registerRefusals() {
        // The first name must already be taken on the server, since this test never registers it.
        assertEquals(ui.getString(R.string.register_existing_username), register("brisco", "secret5", "secret5"));
        assertEquals(ui.getString(R.string.register_different_passwords), register("twice", "secret5", "secret6"));
        // nothing reached the server: the same name is still free
        assertEquals(ui.getString(R.string.register_ok), register("twice", "secret5", "secret5"));
    }

    @Test
    public void forgotAndResendMail() {
        ui.findViewById(R.id.login_forgotpass_button).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) ((ViewGroup) shadowOf(ask).getView()).getChildAt(0)).setText("nobody@mail.example");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(ui.getString(R.string.pass_recovery_mail_not_found), resultAfter(ask));

        // the server would take "a@b.c" as well formed (and answer not found): the app refuses it itself
        shadowOf(ui).clickMenuItem(Menu.FIRST);
        ask = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) ((ViewGroup) shadowOf(ask).getView()).getChildAt(0)).setText("a@b.c");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(ui.getString(R.string.register_incorrect_email_format), resultAfter(ask));
    }

    @Test
    public void rememberBoxOffKeepsThePasswordAndLogOutClearsTheUserData() {
        // The account is created through the static validator, so no register dialog is needed
        // before logging in.
        assertEquals(0, MyAccountUI.validateRegistration("forgetful", "secret5", "secret5", "f@mail.example", "f@mail.example"));
        // The remember box starts checked, so this one click unchecks it; afterwards only the
        // login is stored, not the password.
        ui.findViewById(R.id.login_remember_checkbox).performClick();
        assertNull(logIn("forgetful", "secret5"));
        assertEquals("", Settings.getPassword());
        assertEquals("forgetful", Settings.getLogin());

        final GalleryImage image = (GalleryImage) ServerApi.getImages(ImageBoardServer.FIRST_PAGE_TIMESTAMP, 1, false, false).get(0);
        FavoritesGallery.getInstance().addFavorite(image);
        // The favourite reaches the local store asynchronously, so the test waits until the store
        // holds it.
        TestServer.waitFor(() -> LocalStore.getInstance().getFavorites().size() == 1);
        LocalStore.getInstance().markVisited(image.getImageId());
        // Stat 900 is set to 3 so that its reset by logout can be seen.
        StatsManager.getInstance().updateStat(900, 3, true, false, false);
        assertEquals(3, stat900());

        // Logout must empty the favourites gallery, the stored favourites and the visited ids, and
        // reset stat 900.
        ui.findViewById(R.id.login_logout_button).performClick();
        TestServer.waitFor(() -> ui.findViewById(R.id.login_user_entry) != null);
        assertEquals(0, FavoritesGallery.getInstance().size());
        assertEquals(0, LocalStore.getInstance().getFavorites().size());
        assertEquals(0, LocalStore.getInstance().takeVisitedIds().size());
        assertEquals(0, stat900());
    }

    /**
     * Linear search of StatsManager's stats for id 900; -1 means the stat is absent, which fails
     * either equality check.
     */
    private static int stat900() {
        for (final Object o : StatsManager.getStats())
            if (((Stat) o).getId() == 900)
                return ((Stat) o).getValue();
        return -1;
    }
}

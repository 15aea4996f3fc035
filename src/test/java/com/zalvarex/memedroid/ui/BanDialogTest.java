/*
 * Drives the gallery screen for a login that the test server treats as banned, and checks both
 * results together: the empty-gallery message on the screen and the ban dialog's title and text.
 * The ban is set before signing in, so the gallery's first image request already meets it.
 */
package com.zalvarex.memedroid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.NewUser;
import com.zalvarex.memedroid.TestServer;

/** An image list answered with stat 46: the gallery stays empty and tells the user about the ban. */
@RunWith(RobolectricTestRunner.class)
public class BanDialogTest {

    @Test
    public void aBannedLoginSeesTheEmptyMessageAndTheBanDialogWithReasonAndTimeLeft() {
        TestServer.get().setBannedLogin("troll");
        NewUser.signIn("troll");
        final MainGalleryUI ui = Robolectric.buildActivity(MainGalleryUI.class).setup().get();
        // The ban answer arrives after setup returns, so the test waits until an alert dialog
        // exists before reading the screen or the dialog.
        TestServer.waitWithClock(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        final TextView message = ui.findViewById(R.id.gallery_message);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(ui.getString(R.string.gallery_empty_message), message.getText().toString());
        final AlertDialog ban = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ui.getString(R.string.banned_dialog_title), shadowOf(ban).getTitle());
        final String text = shadowOf(ban).getMessage().toString();
        assertTrue(text, text.contains("Banned on this server (stand-in option --ban)"));
        // The message must end with banned_dialog_ban_end filled with the remaining time, so the
        // reason comes first and the time left closes the text.
        assertTrue(text, text.endsWith(ui.getString(R.string.banned_dialog_ban_end, "2 days 23 hours")));
    }
}

/*
 * Tests the main gallery as a guest and provides helpers that other gallery tests import. The
 * current helper reads the gallery manager's current image; open builds a screen and waits until
 * that image's very bitmap object is the drawable on main_image; touch sends a down, an optional
 * move and an up at a fixed height to imitate a tap or a swipe. The BeforeClass hook calls
 * TestServer.get so the server exists before any screen starts loading. Tests share the
 * MainGallery and GalleryManager singletons, and some switch the network off through the
 * connectivity shadow.
 */
package com.zalvarex.memedroid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.HashSet;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.ads.AdView;
import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.GalleryImage;
import com.zalvarex.memedroid.GalleryManager;
import com.zalvarex.memedroid.MainGallery;
import com.zalvarex.memedroid.TestServer;

/** The main gallery as a guest sees it. */
@RunWith(RobolectricTestRunner.class)
public class MainGalleryUITest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    static GalleryImage current() {
        return GalleryManager.getInstance().getCurrentImage();
    }

    /** Opens the screen and waits until the current image's bitmap is on main_image. */
    static <T extends AbstractGalleryUI> T open(final Class<T> screen) {
        final T ui = Robolectric.buildActivity(screen).setup().get();
        final ImageView image = ui.findViewById(R.id.main_image);
        TestServer.waitWithClock(() -> image.getDrawable() instanceof BitmapDrawable && current() != null
                && ((BitmapDrawable) image.getDrawable()).getBitmap() == current().getCurrentBitmap());
        return ui;
    }

    static void touch(final Activity ui, final float fromX, final float toX) {
        final long t = SystemClock.uptimeMillis();
        // Events are stamped t, t + 10 and t + 20 at height 300; the midpoint move is sent only
        // for a swipe, so equal x values make a plain tap.
        ui.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        if (fromX != toX)
            ui.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        ui.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    @Test
    public void showsTheServersImagesAndMovesWithButtonsSwipesAndMorePages() {
        final MainGalleryUI ui = open(MainGalleryUI.class);
        final long first = current().getImageId();
        assertEquals(1059, first); // the stand-in's newest image in the device language (English)
        // On the first image the previous button is hidden.
        assertEquals(View.INVISIBLE, ui.findViewById(R.id.prev_button).getVisibility());
        assertFalse(current().isVisited()); // only a signed-in user's images are marked
        assertTrue(ui.findViewById(R.id.adView) instanceof AdView);

        ui.findViewById(R.id.next_button).performClick();
        final long second = current().getImageId();
        assertEquals(1055, second);
        assertEquals(View.VISIBLE, ui.findViewById(R.id.prev_button).getVisibility());
        ui.findViewById(R.id.prev_button).performClick();
        assertEquals(first, current().getImageId());
        touch(ui, 100, 500); // left to right: next
        assertEquals(second, current().getImageId());
        touch(ui, 500, 100); // right to left: previous
        assertEquals(first, current().getImageId());

        // Six steps forward make the gallery fetch more, and the wait ends when it holds 20
        // images.
        for (int i = 0; i < 6; i++)
            ui.findViewById(R.id.next_button).performClick();
        TestServer.waitWithClock(() -> MainGallery.getInstance().size() == 20);
        final HashSet<Object> ids = new HashSet<>();
        // Every id must be new to the set, so a loaded page may not repeat images already held.
        for (final Object image : MainGallery.getInstance().getImages())
            assertTrue(ids.add(((GalleryImage) image).getImageId()));
        for (int i = 0; i < 6; i++)
            ui.findViewById(R.id.next_button).performClick();
        // Six steps, then six more, put the position at 0 + 6 + 6 = 12.
        assertEquals(12, MainGallery.getInstance().getPosition());
    }

    @Test
    public void openedBeforeItsImagesArriveItShowsTheButtonsOnceTheyDo() {
        final ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo network = cm.getActiveNetworkInfo();
        // The network is removed before the reset, so the reload the screen starts cannot reach
        // the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The instance is kept so the wait below can tell when the screen has replaced it.
        MainGallery.getInstance().reset();
        final MainGallery before = MainGallery.getInstance();
        final MainGalleryUI ui = Robolectric.buildActivity(MainGalleryUI.class).setup().get();
        assertEquals(View.VISIBLE, ui.findViewById(R.id.gallery_message).getVisibility());
        assertEquals(View.INVISIBLE, ui.findViewById(R.id.main_move_buttons).getVisibility());
        // the screen's own reload, offline, ends empty too
        TestServer.waitFor(() -> MainGallery.getInstance() != before && !MainGallery.getInstance().isEndReached());

        shadowOf(cm).setActiveNetworkInfo(network);
        touch(ui, 100, 500); // a swipe asks for the images again
        final ImageView image = ui.findViewById(R.id.main_image);
        TestServer.waitWithClock(() -> image.getDrawable() instanceof BitmapDrawable && current() != null
                && ((BitmapDrawable) image.getDrawable()).getBitmap() == current().getCurrentBitmap());
        // Once images arrive the move buttons appear, with previous still hidden on the first
        // image.
        assertEquals(View.VISIBLE, ui.findViewById(R.id.main_move_buttons).getVisibility());
        assertEquals(View.INVISIBLE, ui.findViewById(R.id.prev_button).getVisibility());
        assertEquals(View.VISIBLE, ui.findViewById(R.id.next_button).getVisibility());
    }

    @Test
    public void buttonsAndHeaderFadeAwayAndATapBringsThemBackAndZoomFollowsThePreference() {
        // commit writes synchronously, so the screen opened next reads zoom_controls as true.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("zoom_controls", true).commit();
        final MainGalleryUI ui = open(MainGalleryUI.class);
        final View header = ui.findViewById(R.id.headwrapper);
        assertEquals(View.VISIBLE, header.getVisibility());
        // After four idle seconds the header is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, header.getVisibility());
        // Equal start and end points make a tap, which brings the header back.
        touch(ui, 200, 200);
        assertEquals(View.VISIBLE, header.getVisibility());

        final View zoom = ui.findViewById(R.id.imgZoomControls);
        assertEquals(View.VISIBLE, zoom.getVisibility());
        final float[] before = new float[9], after = new float[9];
        ((ImageView) ui.findViewById(R.id.main_image)).getImageMatrix().getValues(before);
        // zoomIn is a framework id inside the zoom controls, found by name in the android package.
        zoom.findViewById(ui.getResources().getIdentifier("zoomIn", "id", "android")).performClick();
        ((ImageView) ui.findViewById(R.id.main_image)).getImageMatrix().getValues(after);
        // One zoom-in step scales the x scale of the image matrix by 1.1.
        assertEquals(before[Matrix.MSCALE_X] * 1.1f, after[Matrix.MSCALE_X], 0.001f);
    }

    @Test
    public void aGuestsVoteAsksForTheLoginAndOfflineOnlyAToast() {
        final MainGalleryUI ui = open(MainGalleryUI.class);
        // A guest's up vote opens the login dialog instead of sending.
        ui.findViewById(R.id.greenbutton).performClick();
        assertEquals(ui.getString(R.string.login_login_needed_for_that_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // Offline, the down vote only shows a toast.
        shadowOf((ConnectivityManager) ui.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ui.findViewById(R.id.redbutton).performClick();
        assertEquals(ui.getString(R.string.vote_error_vote_offline), ShadowToast.getTextOfLatestToast());
        // The latest dialog is still the dismissed login dialog, so it not showing means no new
        // dialog appeared, and the image stays unvoted.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(current().isVoted());
    }
}

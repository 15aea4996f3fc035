/*
 * Checks that pausing the main gallery for more than three seconds sends the user's visited ids
 * and favourites to the test server. A new user signs in, the gallery opens, and the test waits
 * until the current image is marked visited, then adds it as a favourite. Once the header
 * animation has run out, the gallery is paused and the main looper's clock is advanced by 2900 ms,
 * when no stats upload may have happened yet. The clock is then advanced 200 ms further, to 3100
 * ms, after which the server must report one s200 and hold exactly that favourite.
 */
package com.zalvarex.memedroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.zalvarex.memedroid.ui.MainGalleryUI;

/** J15: leaving the app for more than 3 seconds sends the visited ids and the favourites to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundSyncTest {

    @Test
    public void pauseOfMoreThanThreeSecondsSendsVisitedIdsAndFavourites() {
        NewUser.signIn("pauser");
        final ActivityController<MainGalleryUI> gallery = Robolectric.buildActivity(MainGalleryUI.class).setup();
        TestServer.waitWithClock(() -> GalleryManager.getInstance().getCurrentImage() != null
                && GalleryManager.getInstance().getCurrentImage().isVisited());
        final GalleryImage seen = GalleryManager.getInstance().getCurrentImage();
        assertTrue(FavoritesGallery.getInstance().addFavorite(seen));

        // the header fades 3 s after the image shows; its animation frames move the test clock,
        // so it ends before the pause is timed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        gallery.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(0, NewUser.serverStats().optInt("s200"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        TestServer.waitFor(() -> NewUser.serverStats().optInt("s200") == 1);
        TestServer.waitFor(() -> NewUser.serverFavourites().toString().contains("\"image_id\":" + seen.getImageId()));
        assertEquals(1, NewUser.serverFavourites().optJSONArray("images").length());
    }
}

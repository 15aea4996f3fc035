/*
 * Follows one user's favourites from the main gallery into the favourites grid, the
 * single-favourite gallery and back to the server. shownImage waits until the displayed bitmap
 * matches the current image's bitmap, so ids are read from what is really on screen, and
 * longPressItem picks a row from the long-press menu. Favourite changes are written to a local
 * pending log first; serverFavourites insists that log is empty before reading the server, so each
 * check comes after syncUserData.
 */
package com.zalvarex.memedroid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.AppHelper;
import com.zalvarex.memedroid.FavoritesGallery;
import com.zalvarex.memedroid.GalleryImage;
import com.zalvarex.memedroid.GalleryManager;
import com.zalvarex.memedroid.MainGallery;
import com.zalvarex.memedroid.NewUser;
import com.zalvarex.memedroid.TestServer;
import com.zalvarex.memedroid.api.LocalStore;
import com.zalvarex.memedroid.api.ServerApi;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /** The image the gallery screen shows, once its bitmap is on the screen. */
    private static long shownImage(final AbstractGalleryUI gallery) {
        final ImageView view = (ImageView) gallery.findViewById(R.id.main_image);
        TestServer.waitWithClock(() -> {
            final GalleryImage current = GalleryManager.getInstance().getCurrentImage();
            // sameAs compares pixel content, so a drawable holding an equal but separate Bitmap
            // object also counts as shown.
            return current != null && current.hasBitmap() && view.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(current.getCurrentBitmap());
        });
        return GalleryManager.getInstance().getCurrentImage().getImageId();
    }

    private static boolean hasThumbnail(final View cell) {
        final ImageView thumbnail = (ImageView) cell.findViewById(R.id.favorite_mini_image);
        return thumbnail.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) thumbnail.getDrawable()).getBitmap() != null;
    }

    /** Long-press menu item at the given row (add or remove favourite is the second row). */
    private static void longPressItem(final AbstractGalleryUI gallery, final int row) {
        // Calls the long-press handler directly with no motion event instead of simulating a
        // touch.
        gallery.onLongPress(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
    }

    private static int pendingFavouriteActions() {
        // The cursor is closed after counting, so polling inside waitFor does not leave cursors
        // open.
        final Cursor log = LocalStore.getInstance().getPendingFavoriteLog();
        final int count = log.getCount();
        log.close();
        return count;
    }

    /** The server's list; nothing is left to send, so the call only reads it. */
    private static List<Long> serverFavourites() {
        // With no pending actions, the sync call cannot send anything that would change the list
        // it returns.
        assertEquals(0, pendingFavouriteActions());
        final Vector list = ServerApi.syncFavourites(AppHelper.getAccount().getUserId(), AppHelper.getAccount().getPassword(), true);
        final List<Long> ids = new ArrayList<Long>();
        for (final Object o : list)
            ids.add(((GalleryImage) o).getImageId());
        return ids;
    }

    @Test
    public void addedInGalleryShowInGridOpenAndRemove() {
        NewUser.signIn("favfan");
        // Before anything is added the grid shows its empty view; this activity is destroyed and a
        // new one is built later.
        final ActivityController<FavoriteGridGalleryUI> none = Robolectric.buildActivity(FavoriteGridGalleryUI.class).setup();
        assertEquals(View.VISIBLE, none.get().findViewById(R.id.favorite_empty).getVisibility());
        none.pause().stop().destroy();
        // As the start screen does, the main gallery is loaded before it is shown.
        TestServer.waitFor(() -> MainGallery.getInstance().size() > 0);
        final MainGalleryUI main = Robolectric.buildActivity(MainGalleryUI.class).setup().get();
        final long first = shownImage(main);
        // Row 1 is the add-favourite entry here and the remove entry when the image is already a
        // favourite.
        longPressItem(main, 1);
        assertEquals(main.getString(R.string.favorites_added_favorites), ShadowToast.getTextOfLatestToast());
        main.showNextImage();
        final long second = shownImage(main);
        longPressItem(main, 1);
        final ActivityController<FavoriteGridGalleryUI> gridCtl = Robolectric.buildActivity(FavoriteGridGalleryUI.class).setup();
        final GridView grid = (GridView) gridCtl.get().findViewById(R.id.favorite_grid);
        assertEquals(View.GONE, gridCtl.get().findViewById(R.id.favorite_empty).getVisibility());
        // Two cells with loaded thumbnails, one for each added image.
        TestServer.waitFor(() -> grid.getChildCount() == 2 && hasThumbnail(grid.getChildAt(0)) && hasThumbnail(grid.getChildAt(1)));

        // The app syncs when it stays paused; the grid then shows the list the server answered.
        gridCtl.pause().stop();
        // Pausing and stopping the grid is followed by both adds appearing in the pending log.
        TestServer.waitFor(() -> pendingFavouriteActions() == 2);
        AppHelper.getAccount().syncUserData();
        // The server lists the newest favourite first: second, then first.
        assertEquals(List.of(second, first), serverFavourites());
        // logged out and in again, the favourites come back from the sync, still removable
        AppHelper.getAccount().logout();
        // Logout empties the local favourites, so the two cells after logging in again must come
        // from the sync.
        assertEquals(0, FavoritesGallery.getInstance().size());
        // getLoginError returns null when the login succeeds.
        assertNull(MyAccountUI.getLoginError("favfan", "secret1"));
        gridCtl.restart().start().resume();
        TestServer.waitFor(() -> grid.getChildCount() == 2 && hasThumbnail(grid.getChildAt(1)));
        // Cell 1 holds first, given the server order; the started intent is then opened by hand.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        final Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FavoriteGalleryUI.class.getName(), open.getComponent().getClassName());
        gridCtl.pause().stop();
        final ActivityController<FavoriteGalleryUI> favCtl = Robolectric.buildActivity(FavoriteGalleryUI.class, open).setup();
        assertEquals(first, shownImage(favCtl.get()));

        longPressItem(favCtl.get(), 1);
        assertEquals(main.getString(R.string.favorites_removed_favorites), ShadowToast.getTextOfLatestToast());
        // Removing the shown favourite moves the screen on to the remaining one, second.
        assertEquals(second, shownImage(favCtl.get()));
        favCtl.pause().stop().destroy();
        gridCtl.restart().start().resume();
        TestServer.waitFor(() -> grid.getChildCount() == 1);
        assertEquals(second, ((GalleryImage) grid.getAdapter().getItem(0)).getImageId());

        // One pending action is left: the removal, which the next sync sends.
        TestServer.waitFor(() -> pendingFavouriteActions() == 1);
        AppHelper.getAccount().syncUserData();
        assertEquals(List.of(second), serverFavourites());
    }
}

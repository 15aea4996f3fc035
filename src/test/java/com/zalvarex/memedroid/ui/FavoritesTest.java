package com.zalvarex.memedroid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import android.content.Intent;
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
import com.zalvarex.memedroid.GalleryImage;
import com.zalvarex.memedroid.GalleryManager;
import com.zalvarex.memedroid.TestServer;
import com.zalvarex.memedroid.api.LocalStore;
import com.zalvarex.memedroid.api.ServerApi;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    private static void signIn() {
        assertEquals(0, MyAccountUI.validateRegistration("favfan", "secret1", "secret1", "fav@example.com", "fav@example.com"));
        assertNull(MyAccountUI.getLoginError("favfan", "secret1"));
    }

    private static long shownImage(final AbstractGalleryUI gallery) {
        TestServer.waitFor(() -> GalleryManager.getInstance().getCurrentImage() != null
                && GalleryManager.getInstance().getCurrentImage().hasBitmap() && !gallery.busy);
        return GalleryManager.getInstance().getCurrentImage().getImageId();
    }

    /** Long-press menu item at the given row (add or remove favourite is the second row). */
    private static void longPressItem(final AbstractGalleryUI gallery, final int row) {
        gallery.onLongPress(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
    }

    private static List<Long> serverFavourites() {
        final Vector list = ServerApi.syncFavourites(AppHelper.getAccount().getUserId(), AppHelper.getAccount().getPassword(), true);
        final List<Long> ids = new ArrayList<Long>();
        for (final Object o : list)
            ids.add(((GalleryImage) o).getImageId());
        return ids;
    }

    @Test
    public void addedInGalleryShowInGridOpenAndRemove() {
        TestServer.get();
        signIn();
        final MainGalleryUI main = Robolectric.buildActivity(MainGalleryUI.class).setup().get();
        final long first = shownImage(main);
        longPressItem(main, 1);
        assertEquals(main.getString(R.string.favorites_added_favorites), ShadowToast.getTextOfLatestToast());
        main.showNextImage();
        final long second = shownImage(main);
        longPressItem(main, 1);
        TestServer.waitFor(() -> LocalStore.getInstance().getFavorites().size() == 2);
        AppHelper.getAccount().syncUserData();
        assertEquals(List.of(second, first), serverFavourites());

        final ActivityController<FavoriteGridGalleryUI> gridCtl = Robolectric.buildActivity(FavoriteGridGalleryUI.class).setup();
        final GridView grid = (GridView) gridCtl.get().findViewById(R.id.favorite_grid);
        assertEquals(2, grid.getAdapter().getCount());
        TestServer.waitFor(() -> grid.getChildCount() == 2
                && ((ImageView) grid.getChildAt(0).findViewById(R.id.favorite_mini_image)).getDrawable() != null
                && ((ImageView) grid.getChildAt(1).findViewById(R.id.favorite_mini_image)).getDrawable() != null);

        grid.performItemClick(grid.getChildAt(1), 1, 1);
        final Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FavoriteGalleryUI.class.getName(), open.getComponent().getClassName());
        gridCtl.pause().stop();
        final ActivityController<FavoriteGalleryUI> favCtl = Robolectric.buildActivity(FavoriteGalleryUI.class, open).setup();
        assertEquals(first, shownImage(favCtl.get()));

        longPressItem(favCtl.get(), 1);
        assertEquals(main.getString(R.string.favorites_removed_favorites), ShadowToast.getTextOfLatestToast());
        assertEquals(second, shownImage(favCtl.get()));
        favCtl.pause().stop().destroy();
        gridCtl.restart().start().resume();
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(second, ((GalleryImage) grid.getAdapter().getItem(0)).getImageId());

        TestServer.waitFor(() -> LocalStore.getInstance().getFavorites().size() == 1);
        AppHelper.getAccount().syncUserData();
        assertEquals(List.of(second), serverFavourites());
    }
}

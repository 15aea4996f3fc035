/*
 * Opens the favorites grid screen from the main menu. The favorite click listener runs it at once
 * when signed in, otherwise it gives it to the login dialog.
 */
package com.zalvarex.memedroid.ui;

import android.content.Intent;

final class FavoriteOpenRunnable
    implements Runnable
{
    final MainMenuFavoriteClickListener clickListener;

    FavoriteOpenRunnable(final MainMenuFavoriteClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    @Override
    public final void run()
    {
        clickListener.menuUi.startActivity(new Intent(clickListener.menuUi, FavoriteGridGalleryUI.class));
    }
}

/*
 * Main menu click handler for favorites, which need a signed-in account. Signed-in users open the
 * favorites grid at once; others get a login dialog that receives the same FavoriteOpenRunnable.
 */
package com.zalvarex.memedroid.ui;

import android.view.View;

import com.zalvarex.memedroid.AppHelper;

final class MainMenuFavoriteClickListener
    implements android.view.View.OnClickListener
{
    final MainMenuUI menuUi;

    MainMenuFavoriteClickListener(final MainMenuUI menuUi)
    {
        this.menuUi = menuUi;
    }

    @Override
    public final void onClick(View view)
    {
        Runnable favoriteopenrunnable = new FavoriteOpenRunnable(this);
        if(AppHelper.getAccount().isAuthenticated())
            favoriteopenrunnable.run();
        else
            MyAccountUI.createLoginDialog(menuUi, favoriteopenrunnable, false, true, false).show();
    }
}

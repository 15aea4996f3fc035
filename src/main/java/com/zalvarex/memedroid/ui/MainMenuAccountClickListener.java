/*
 * Main menu click handler that opens the account screen, MyAccountUI, on each tap, with no sign-in
 * or connection check.
 */
package com.zalvarex.memedroid.ui;

import android.content.Intent;
import android.view.View;

final class MainMenuAccountClickListener
    implements android.view.View.OnClickListener
{
    final MainMenuUI menuUi;

    MainMenuAccountClickListener(final MainMenuUI menuUi)
    {
        this.menuUi = menuUi;
    }

    @Override
    public final void onClick(View view)
    {
        menuUi.startActivity(new Intent(menuUi, MyAccountUI.class));
    }
}

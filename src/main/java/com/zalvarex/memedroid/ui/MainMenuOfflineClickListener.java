/*
 * Main menu click handler for the offline gallery, which only pro builds may open. Other builds
 * get the premium dialog built by AppHelper.
 */
package com.zalvarex.memedroid.ui;

import android.content.Intent;
import android.view.View;

import com.zalvarex.memedroid.AppHelper;

final class MainMenuOfflineClickListener
    implements android.view.View.OnClickListener
{
    final MainMenuUI menuUi;

    MainMenuOfflineClickListener(final MainMenuUI menuUi)
    {
        this.menuUi = menuUi;
    }

    @Override
    public final void onClick(View view)
    {
        if(AppHelper.isProVersion())
            menuUi.startActivity(new Intent(menuUi, OfflineGalleryUI.class));
        else
            AppHelper.buildPremiumDialog(menuUi).show();
    }
}

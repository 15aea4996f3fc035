/*
 * Main menu click handler for the top gallery. Like the main gallery button, it needs a network
 * connection and otherwise shows the menu's no-connection dialog.
 */
package com.zalvarex.memedroid.ui;

import android.content.Intent;
import android.view.View;

import com.zalvarex.common.device.DeviceUtils;
import com.zalvarex.memedroid.App;

final class MainMenuTopClickListener
    implements android.view.View.OnClickListener
{
    final MainMenuUI menuUi;

    MainMenuTopClickListener(final MainMenuUI menuUi)
    {
        this.menuUi = menuUi;
    }

    @Override
    public final void onClick(View view)
    {
        if(DeviceUtils.isNetworkConnected(App.getContext()))
            menuUi.startActivity(new Intent(menuUi, TopGalleryUI.class));
        else
            menuUi.showNoConnectionDialog();
    }
}

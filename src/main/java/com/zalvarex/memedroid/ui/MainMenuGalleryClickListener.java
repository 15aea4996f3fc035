/*
 * Main menu click handler for the main gallery. It opens MainGalleryUI only when the device
 * reports a network connection, otherwise the menu shows its no-connection dialog.
 */
package com.zalvarex.memedroid.ui;

import android.content.Intent;
import android.view.View;

import com.zalvarex.common.device.DeviceUtils;
import com.zalvarex.memedroid.App;

final class MainMenuGalleryClickListener
    implements android.view.View.OnClickListener
{
    final MainMenuUI menuUi;

    MainMenuGalleryClickListener(final MainMenuUI menuUi)
    {
        this.menuUi = menuUi;
    }

    @Override
    public final void onClick(View view)
    {
        if(DeviceUtils.isNetworkConnected(App.getContext()))
            menuUi.startActivity(new Intent(menuUi, MainGalleryUI.class));
        else
            menuUi.showNoConnectionDialog();
    }
}

/*
 * Handler that ends the splash screen. Any message opens the main menu and closes the loading
 * screen, but only while that screen is still active.
 */
package com.zalvarex.memedroid.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class LoadingScreenHandler extends Handler
{
    final LoadingScreenUI loadingUi;

    LoadingScreenHandler(final LoadingScreenUI loadingUi)
    {
        this.loadingUi = loadingUi;
    }

    @Override
    public final void handleMessage(Message message)
    {
        if(loadingUi.active)
        {
            loadingUi.startActivity(new Intent(loadingUi, MainMenuUI.class));
            loadingUi.closeScreen();
        }
    }
}

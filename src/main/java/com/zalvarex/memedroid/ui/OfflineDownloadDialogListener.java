/*
 * Download button of the startup offline prompt. It starts the offline gallery reload from the
 * server, then sends message 0 so the loading screen moves on to the main menu.
 */
package com.zalvarex.memedroid.ui;

import android.content.DialogInterface;

import com.zalvarex.memedroid.OfflineGallery;

final class OfflineDownloadDialogListener
    implements android.content.DialogInterface.OnClickListener
{
    final LoadingScreenTask task;

    OfflineDownloadDialogListener(final LoadingScreenTask task)
    {
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int which)
    {
        OfflineGallery.getInstance().reloadFromServer();
        task.loadingUi.handler.sendEmptyMessage(0);
    }
}

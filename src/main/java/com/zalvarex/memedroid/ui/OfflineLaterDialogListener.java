/*
 * Later button of the startup offline prompt. It skips the download and only sends message 0,
 * letting the loading screen move on to the main menu.
 */
package com.zalvarex.memedroid.ui;

import android.content.DialogInterface;

final class OfflineLaterDialogListener
    implements android.content.DialogInterface.OnClickListener
{
    final LoadingScreenTask task;

    OfflineLaterDialogListener(final LoadingScreenTask task)
    {
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int which)
    {
        task.loadingUi.handler.sendEmptyMessage(0);
    }
}

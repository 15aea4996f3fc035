/*
 * Dialog button handler that starts a login attempt. A click shows a connecting progress dialog
 * and starts a LoginThread. The thread receives that dialog plus the activity, view, three flags
 * and completion runnable, all passed through unchanged from the constructor.
 */
package com.zalvarex.memedroid.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;

import com.zalvarex.demotivapppro.R;

final class ConnectDialogListener
    implements android.content.DialogInterface.OnClickListener
{
    private final Activity activity;
    private final View view;
    private final boolean autoClose;
    private final boolean cancelable;
    private final boolean reload;
    private final Runnable onDone;

    ConnectDialogListener(final Activity activity, final View view, final boolean autoClose, final boolean cancelable, final boolean reload, Runnable runnable)
    {
        this.activity = activity;
        this.view = view;
        this.autoClose = autoClose;
        this.cancelable = cancelable;
        this.reload = reload;
        // onDone is only handed to LoginThread; this class never runs it itself.
        onDone = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int which)
    {
        ProgressDialog progressdialog = ProgressDialog.show(activity, null, activity.getString(R.string.connecting_with_server));
        (new LoginThread(this, view, autoClose, cancelable, reload, activity, progressdialog, onDone)).start();
    }
}

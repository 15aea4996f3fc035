/*
 * Dialog button handler that posts the text typed into a comment dialog. A click shows a sending
 * progress dialog on the explorer, then starts a CommentSendThread. That thread sends the text off
 * the UI thread and reports back through the explorer's handler and a result runnable.
 */
package com.zalvarex.memedroid.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.zalvarex.demotivapppro.R;

final class CommentSendClickListener
    implements android.content.DialogInterface.OnClickListener
{
    final CommentExplorerUI explorer;
    private final EditText textInput;

    CommentSendClickListener(final CommentExplorerUI explorer, EditText edittext)
    {
        this.explorer = explorer;
        textInput = edittext;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int which)
    {
        explorer.progressDialog = ProgressDialog.show(explorer, null, explorer.getString(R.string.comment_sending_comment));
        (new CommentSendThread(this, textInput)).start();
    }
}

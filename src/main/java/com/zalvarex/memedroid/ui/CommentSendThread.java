/*
 * Worker thread that checks the comment length, sends the comment and hands the result to the UI
 * thread. It signals the explorer's handler first and then posts a CommentSendResultRunnable with
 * the response code.
 */
package com.zalvarex.memedroid.ui;

import android.widget.EditText;

import com.zalvarex.memedroid.AppHelper;
import com.zalvarex.memedroid.api.ServerApi;

final class CommentSendThread extends Thread
{
    final CommentSendClickListener listener;
    private final EditText textInput;

    CommentSendThread(final CommentSendClickListener listener, EditText edittext)
    {
        this.listener = listener;
        textInput = edittext;
    }

    @Override
    public final void run()
    {
        // 20 is the server's code for a comment of wrong length
        int response;
        // Only texts of 5 to 499 characters reach the server; a 4-character text skips the call
        // and gets code 20.
        if(textInput.getText().length() > 4 && textInput.getText().length() < 500)
            response = ServerApi.sendComment(AppHelper.getAccount().getUserId(), AppHelper.getAccount().getPassword(), Long.valueOf(listener.explorer.imageId), textInput.getText().toString());
        else
            response = 20;
        listener.explorer.handler.sendEmptyMessage(0);
        listener.explorer.runOnUiThread(new CommentSendResultRunnable(this, response, textInput));
    }
}

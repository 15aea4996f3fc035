/*
 * Runs on the UI thread after a comment send and turns the result code into feedback. Success
 * shows a toast, appends a local copy to the loaded list, redraws it and bumps a stat. Failures
 * show an alert with OK and Retry. Every failure except 47 also keeps the typed text in the
 * explorer's pendingText.
 */
package com.zalvarex.memedroid.ui;

import android.app.AlertDialog;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.zalvarex.achievement.StatsManager;
import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.AppHelper;
import com.zalvarex.memedroid.Comment;
import com.zalvarex.memedroid.api.ServerApi;

final class CommentSendResultRunnable
    implements Runnable
{
    final CommentSendThread sendThread;
    private final int resultCode;
    private final EditText textInput;

    CommentSendResultRunnable(final CommentSendThread sendThread, int response, EditText edittext)
    {
        this.sendThread = sendThread;
        resultCode = response;
        textInput = edittext;
    }

    @Override
    public final void run()
    {
        if(AppHelper.debugEnabled)
            Log.d("Demotivapp", "Response from server when sending comment=" + resultCode);
        // One builder serves all failure cases; its neutral Retry button reloads the comments
        // through CommentErrorDialogListener.
        AlertDialog.Builder builder = (new AlertDialog.Builder(sendThread.listener.explorer)).setPositiveButton(sendThread.listener.explorer.getString(R.string.ok), null).setNeutralButton(sendThread.listener.explorer.getString(R.string.retry), new CommentErrorDialogListener(this));
        switch(resultCode)
        {
        default:
            // Any unlisted code gives the generic error with the code appended; for 5 the message
            // ends in "(5)".
            sendThread.listener.explorer.pendingText = textInput.getText().toString();
            builder.setMessage(sendThread.listener.explorer.getString(R.string.comment_error_sending) + "(" + resultCode + ")").show();
            break;

        case 0:
            Toast.makeText(sendThread.listener.explorer, sendThread.listener.explorer.getString(R.string.comment_comment_sent), Toast.LENGTH_SHORT).show();
            // With no loaded list there is nothing to append to, so only the toast and stat update
            // happen.
            if(sendThread.listener.explorer.comments != null)
            {
                // sendComment returns only a code, so the local copy gets id -1, the signed-in
                // login and the server clock time.
                sendThread.listener.explorer.comments.add(new Comment(-1L, sendThread.listener.explorer.imageId, AppHelper.getAccount().getLogin(), textInput.getText().toString(), true, 0L, 0L, ServerApi.getServerTime()));
                sendThread.listener.explorer.showComments(sendThread.listener.explorer.comments);
            }
            StatsManager.getInstance().updateStat(400, 1, true, true, false);
            break;

        case 47:
            // Clearing the neutral button removes Retry, so only OK remains on the ban dialog.
            builder.setTitle(R.string.comment_banned_dialog_title).setMessage(R.string.comment_banned_dialog_message).setNeutralButton(null, null).show();
            break;

        case 21:
            sendThread.listener.explorer.pendingText = textInput.getText().toString();
            builder.setMessage(sendThread.listener.explorer.getString(R.string.comment_must_wait)).show();
            break;

        case 20:
            sendThread.listener.explorer.pendingText = textInput.getText().toString();
            builder.setMessage(sendThread.listener.explorer.getString(R.string.comment_wrong_comment_length)).show();
            break;
        }
    }
}

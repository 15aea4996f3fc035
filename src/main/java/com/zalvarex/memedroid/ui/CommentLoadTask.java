/*
 * Background task that fetches one image's comments and puts them on the explorer screen.
 * onPreExecute clears the screen's cancelled flag and shows a cancelable progress dialog.
 * doInBackground asks the server for the image id in the first parameter. onPostExecute shows the
 * list, the empty-list text or the error text, then signals the screen's handler.
 */
package com.zalvarex.memedroid.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.TextView;

import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.AppHelper;
import com.zalvarex.memedroid.api.ServerApi;

import java.util.ArrayList;

public final class CommentLoadTask extends AsyncTask
{
    final CommentExplorerUI explorer;

    protected CommentLoadTask(final CommentExplorerUI explorer)
    {
        this.explorer = explorer;
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        // params[0] must be a Long image id; any other type fails this cast.
        Long imageId = (Long)params[0];
        // Anonymous requests use user id 0
        Long userId;
        if(AppHelper.getAccount().isAuthenticated())
            userId = AppHelper.getAccount().getUserId();
        else
            userId = 0L;
        return ServerApi.getComments(userId, imageId.longValue());
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        ArrayList arraylist = (ArrayList)result;
        // A null list means the fetch failed and shows the loading error, even after a cancel. A
        // non-null list is used only when not cancelled, and an empty one shows the empty-comments
        // text.
        if(!explorer.cancelled && arraylist != null)
        {
            if(arraylist.size() > 0)
            {
                explorer.comments = arraylist;
                explorer.showComments(arraylist);
            } else
            {
                ((TextView)explorer.findViewById(android.R.id.empty)).setText(explorer.getString(R.string.comment_empty_message));
            }
        } else
        if(arraylist == null)
            ((TextView)explorer.findViewById(android.R.id.empty)).setText(explorer.getString(R.string.comment_error_loading));
        // Message 0 goes out on every path, including a cancelled load, so the handler is always
        // signalled.
        explorer.handler.sendEmptyMessage(0);
    }

    @Override
    protected final void onPreExecute()
    {
        explorer.cancelled = false;
        // The screen is passed as the cancel listener, so cancelling the progress dialog is
        // reported to it.
        explorer.progressDialog = ProgressDialog.show(explorer, null, explorer.getString(R.string.comment_loading_comment), true, true, explorer);
    }
}

/*
 * Broadcast receiver that applies a comment vote result to the explorer screen. It reads the
 * comment id, vote and server response from the intent extras and finds the matching loaded
 * comment. It then picks a toast or action by response code and finally refreshes the list
 * adapter. Missing extras default to -11 for comment and vote and to 1003 for the response.
 */
package com.zalvarex.memedroid.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.zalvarex.achievement.StatsManager;
import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.AppHelper;
import com.zalvarex.memedroid.Comment;
import com.zalvarex.memedroid.adapters.CommentAdapter;

import java.util.Iterator;

final class CommentVoteReceiver extends BroadcastReceiver
{
    final CommentExplorerUI explorer;

    CommentVoteReceiver(final CommentExplorerUI explorer)
    {
        this.explorer = explorer;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent)
    {
        Comment votedComment = null;
        if(AppHelper.debugEnabled)
            Log.d("Demotivapp", "Update comment vote BC");
        final long commentId = intent.getLongExtra("comment", -11L);
        final int vote = intent.getIntExtra("vote", -11);
        final int serverResponse = intent.getIntExtra("serverresponse", 1003);
        if(AppHelper.debugEnabled)
            Log.d("Demotivapp", "vote=" + vote + " reponse=" + serverResponse);
        // explorer.comments must already be loaded when a broadcast arrives, since the loop uses
        // it directly.
        Iterator iterator = explorer.comments.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            Comment comment = (Comment)iterator.next();
            // The comment extra is matched against getId(). The first match wins, and
            // votedComment stays null when nothing matches.
            if(comment.getId() == commentId)
            {
                votedComment = comment;
                break;
            }
        } while(true);
        switch(serverResponse)
        {
        default:
            // Any code not listed below gets the generic error toast.
            Toast.makeText(explorer, R.string.comment_default_error, Toast.LENGTH_SHORT).show();
            break;

        case 0:
            // The vote is applied locally only when a comment matched and the vote extra was
            // present, since -11 is the missing-vote default.
            if(votedComment != null && vote != -11)
            {
                votedComment.vote(vote, false);
                Toast.makeText(explorer, R.string.vote_vote_sent, Toast.LENGTH_SHORT).show();
                StatsManager.getInstance().updateStat(700, 1, true, true, false);
            }
            break;

        case 47:
            Toast.makeText(explorer, R.string.comment_error_you_cant_vote, Toast.LENGTH_SHORT).show();
            break;

        case 39:
            Toast.makeText(explorer, R.string.comment_error_vote_own_comment, Toast.LENGTH_SHORT).show();
            break;

        case 22:
            Toast.makeText(explorer, R.string.comment_comment_not_found, Toast.LENGTH_SHORT).show();
            break;

        case 23:
            Toast.makeText(explorer, R.string.comment_already_voted, Toast.LENGTH_SHORT).show();
            break;

        case 1001: 
            Toast.makeText(explorer, R.string.comment_error_vote_comment_offline, Toast.LENGTH_SHORT).show();
            break;

        case 1002: 
            // Not logged in: log in first, then repeat the vote
            CommentVoteRunnable retryVote = new CommentVoteRunnable(this, votedComment, vote);
            // The retry runnable may hold a null comment when nothing matched, and then does
            // nothing when run.
            MyAccountUI.createLoginDialog(explorer, retryVote, false, false, false).show();
            break;

        // 1003 is also the default for a missing response, so such a broadcast only refreshes the
        // list.
        case 1003: 
            break;
        }
        ((CommentAdapter)explorer.getListAdapter()).notifyDataSetChanged();
    }
}

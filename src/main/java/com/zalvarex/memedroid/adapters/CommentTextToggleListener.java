/*
 * Lets the user tap a hidden low-score comment to flip its text between the real comment and the
 * hidden placeholder. A flag tracks which of the two is showing.
 */
package com.zalvarex.memedroid.adapters;

import android.view.View;

import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.Comment;

final class CommentTextToggleListener implements View.OnClickListener {
    private final CommentHolder holder;
    private final Comment comment;
    final CommentAdapter adapter;
    boolean hidden;

    CommentTextToggleListener(final CommentAdapter adapter, final CommentHolder holder, final Comment comment) {
        this.adapter = adapter;
        this.holder = holder;
        this.comment = comment;
        // Starts as hidden because getView has just shown the placeholder when it attaches this
        // listener.
        hidden = true;
    }

    public final void onClick(final View v) {
        if(hidden) {
            holder.text.setText(comment.getText());
        } else {
            holder.text.setText(adapter.activity.getString(R.string.comment_commentary_hidden));
        }
        hidden = !hidden;
    }
    
}

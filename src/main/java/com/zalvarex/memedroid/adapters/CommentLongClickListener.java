package com.zalvarex.memedroid.adapters;

import android.view.View;

import com.zalvarex.common.ui.ChoiceDialog;
import com.zalvarex.memedroid.Comment;

final class CommentLongClickListener implements View.OnLongClickListener {
    private final Comment comment;
    final CommentAdapter adapter;

    CommentLongClickListener(final CommentAdapter adapter, final Comment comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    /**
     * Opens the report menu, passing the comment's getId. Returning false leaves the long
     * press unconsumed, so the row's click listener may still fire.
     */
    public final boolean onLongClick(final View v) {
        final ChoiceDialog dialog = adapter.createContextMenu(adapter.activity, comment.getId());
        dialog.createDialog().show();
        return false;
    }
    
}

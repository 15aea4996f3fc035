/*
 * Handles the down-vote button. It restarts the partial fade-in animation on the pressed button
 * and sends a negative vote through CommentAdapter.voteComment.
 */
package com.zalvarex.memedroid.adapters;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.App;
import com.zalvarex.memedroid.Comment;

final class VoteDownClickListener implements View.OnClickListener {
    private final Comment comment;
    final CommentAdapter adapter;

    VoteDownClickListener(final CommentAdapter adapter, final Comment comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    public final void onClick(final View v) {
        final Animation fadeIn = AnimationUtils.loadAnimation(App.getContext(), R.anim.partial_fade_in);
        // Clearing first lets a repeated press restart the fade from its beginning.
        v.clearAnimation();
        v.startAnimation(fadeIn);
        CommentAdapter.voteComment(false, comment);
    }
    
}

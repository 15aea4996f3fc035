/*
 * Listens to the fade started by HideButtonsRunnable and, when it ends, takes the dash space
 * content view out of the layout.
 */
package com.zalvarex.memedroid.ui;

import android.view.View;
import android.view.animation.Animation;

import com.zalvarex.demotivapppro.R;

final class HideContentAnimationListener implements Animation.AnimationListener {

    HideContentAnimationListener(final HideButtonsRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        // The view is reached through the runnable's gallery screen, so the listener keeps no
        // screen reference of its own.
        final View dash_space_simulator_content = runnable.galleryUI.findViewById(R.id.dash_space_simulator_content);
        // GONE, unlike INVISIBLE, also frees the space the view occupied.
        dash_space_simulator_content.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public final void onAnimationStart(final Animation animation) {
    }

    final HideButtonsRunnable runnable;
}

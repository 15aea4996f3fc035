/*
 * Fades the move buttons in on the gallery screen and schedules HideButtonsRunnable to fade them
 * out after 3 s. Each run restarts that timer.
 */
package com.zalvarex.memedroid.ui;

import android.view.View;
import android.view.animation.AlphaAnimation;

import com.zalvarex.demotivapppro.R;

final class ShowButtonsRunnable implements Runnable {

    ShowButtonsRunnable(final AbstractGalleryUI galleryUI) {
        this.galleryUI = galleryUI;
    }

    @Override
    public final void run() {
        // Removing the pending hide first makes repeated calls push the hide back instead of
        // queuing several. For example, runs at 0 s and at 2 s lead to a single hide at 5 s.
        galleryUI.uiHandler.removeCallbacks(galleryUI.hideButtonsRunnable);
        // Fades in only while buttonsHidden is true. The flag always ends false.
        if (galleryUI.buttonsHidden) {
            final AlphaAnimation aa = new AlphaAnimation(0, 1);
            aa.setDuration(1000);
            aa.setFillAfter(true);
            galleryUI.findViewById(R.id.main_move_buttons).startAnimation(aa);
            galleryUI.findViewById(R.id.dash_space_simulator_content).setVisibility(View.INVISIBLE);
            galleryUI.onImageLoaded();
        }
        galleryUI.uiHandler.postDelayed(galleryUI.hideButtonsRunnable,
                3000L);  //  RE POST
        galleryUI.buttonsHidden = false;
    }

    final AbstractGalleryUI galleryUI;

}

package com.zalvarex.memedroid.ui;

import android.view.animation.AlphaAnimation;

import com.zalvarex.demotivapppro.R;

final class HideButtonsRunnable implements Runnable {

    HideButtonsRunnable(final AbstractGalleryUI galleryUI) {
        this.galleryUI = galleryUI;
    }

    @Override
    public final void run() {
        // Fades only while buttonsHidden is false. Afterwards the flag is true, so repeats do
        // nothing until ShowButtonsRunnable clears it.
        if (!galleryUI.buttonsHidden) {
            final AlphaAnimation aa = new AlphaAnimation(1, 0);
            aa.setDuration(1000);
            // Fill-after keeps the buttons at alpha 0 once the fade ends.
            aa.setFillAfter(true);
            aa.setAnimationListener(new HideContentAnimationListener(this));
            galleryUI.findViewById(R.id.main_move_buttons).startAnimation(aa);
            galleryUI.onImageFailed();
            galleryUI.hideHeaderAnimated();
        }
        galleryUI.buttonsHidden = true;
    }

    final AbstractGalleryUI galleryUI;

}

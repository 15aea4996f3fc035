/*
 * Records a vote on the current image and plays a partial fade on the matching button. isGreen
 * true uses the green button and voteUp; false uses the red button and voteDown.
 */
package com.zalvarex.memedroid.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.GalleryImage;
import com.zalvarex.memedroid.GalleryManager;

final class VoteButtonFadeRunnable implements Runnable {

    VoteButtonFadeRunnable(final AbstractGalleryUI galleryUI, final boolean isGreen) {
        this.galleryUI = galleryUI;
        this.isGreen = isGreen;
    }

    @Override
    public final void run() {
        final View vote_button;
        if (isGreen) {
            vote_button = galleryUI.findViewById(R.id.greenbutton);
            final GalleryImage image = GalleryManager.getInstance().getCurrentImage();
            if (image != null) {
                image.voteUp();
            }
        } else {
            vote_button = galleryUI.findViewById(R.id.redbutton);
            // With no current image the vote is skipped, but the button still fades.
            if (GalleryManager.getInstance().getCurrentImage() != null) {
                GalleryManager.getInstance().getCurrentImage().voteDown();
            }
        }

        final Animation fade = AnimationUtils.loadAnimation(galleryUI, R.anim.partial_fade_in);

        // clearAnimation stops a fade still running from an earlier vote, so the new fade starts
        // from the beginning.
        vote_button.clearAnimation();
        vote_button.startAnimation(fade);
    }

    final AbstractGalleryUI galleryUI;
    private final boolean isGreen;

}

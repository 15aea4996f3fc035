/*
 * Reacts to two broadcasts for a gallery screen that it receives at construction. A vote-update
 * broadcast shows an optional toast. When the broadcast names the image GalleryManager currently
 * shows, it also animates the green and red buttons before the vote views refresh. A more-images
 * broadcast reloads the image if the gallery was waiting, then refreshes the navigation buttons.
 */
package com.zalvarex.memedroid.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.AppHelper;
import com.zalvarex.memedroid.GalleryImage;
import com.zalvarex.memedroid.GalleryManager;

final class GalleryUpdateReceiver
        extends BroadcastReceiver
{
    final AbstractGalleryUI gallery;

    GalleryUpdateReceiver(AbstractGalleryUI gallery) {
        super();
        this.gallery = gallery;
    }

    public final void onReceive(Context context, Intent intent) {
        if(AppHelper.debugEnabled) {
            Log.d("Demotivapp5", "awardreceiver Received" + intent.getAction());
        }

        if(intent.getAction().equals("com.zalvarex.memedroid.updateimgvotes")) {
            String message = intent.getStringExtra("message");
            if(message != null) {
                Toast.makeText(this.gallery, message, Toast.LENGTH_SHORT).show();
            }

            // -1 is the default when the extra is absent, and the check below treats it as no
            // image, so a broadcast without an id never matches the current image.
            Long imageId = Long.valueOf(intent.getLongExtra("imageid", -1L));
            GalleryImage image = GalleryManager.getInstance().getCurrentImage();
            if(image != null && imageId.longValue() != -1L && imageId.longValue() == image.getImageId()) {
                if(AppHelper.debugEnabled) {
                    Log.d("Demotivapp5", "Received broadcast for updating current image votes, voted=" + intent.getBooleanExtra("voted", false));
                }

                Animation animation = null;
                VoteAnimationListener listener = new VoteAnimationListener(this, image);
                // A button that is already animating gets the hyperspace animation; otherwise it
                // gets the shared 300 ms fade-out, which fillAfter keeps at its end state. When
                // both buttons were animating, animation ends up holding the red button's one,
                // since it is created last.
                if(intent.getBooleanExtra("sucessfull_voted", false)) {
                    Animation fadeOut = AnimationUtils.loadAnimation(this.gallery, android.R.anim.fade_out);
                    fadeOut.setDuration(300L);
                    fadeOut.setFillAfter(true);
                    if(this.gallery.findViewById(R.id.greenbutton).getAnimation() != null) {
                        animation = this.gallery.createHyperspaceAnimation(-0.4F);
                        this.gallery.findViewById(R.id.greenbutton).startAnimation(animation);
                    } else {
                        this.gallery.findViewById(R.id.greenbutton).startAnimation(fadeOut);
                    }

                    if(this.gallery.findViewById(R.id.redbutton).getAnimation() != null) {
                        animation = this.gallery.createHyperspaceAnimation(0.4F);
                        this.gallery.findViewById(R.id.redbutton).startAnimation(animation);
                    } else {
                        this.gallery.findViewById(R.id.redbutton).startAnimation(fadeOut);
                    }
                }

                // The listener goes only on the last hyperspace animation created, so that
                // animation drives the refresh. If none was started, which includes every
                // unsuccessful vote, the vote views update immediately.
                if(animation != null) {
                    animation.setAnimationListener(listener);
                } else {
                    this.gallery.updateVoteViews(image);
                }
            }
        } else if(intent.getAction().equals("com.zalvarex.memedroid.moreimagesavailable")) {
            // Reloads only while the gallery is busy or has no image; the runnable runs right here
            // on the receiving thread rather than being posted. The navigation buttons refresh
            // either way.
            if(this.gallery.busy || this.gallery.imageUnavailable) {
                if(AppHelper.debugEnabled) {
                    Log.d("Demotivapp5", "More images for mode " + intent.getIntExtra("mode", -1) + ", reloading");
                }

                (new ImageUpdateRunnable(this.gallery)).run();
            }

            this.gallery.updateNavigationButtons(GalleryManager.getInstance().getCurrentImage());
        }

    }
}

/*
 * Holds one GalleryImage and, when the animation it listens to ends, makes the receiver's gallery
 * redraw that image's vote views.
 */
package com.zalvarex.memedroid.ui;

import android.view.animation.Animation;

import com.zalvarex.memedroid.GalleryImage;

/**
 * Tells the owner when this item's animation ends so it can finish that item. Start and repeat
 * events are ignored.
 */
final class VoteAnimationListener
    implements android.view.animation.Animation.AnimationListener
{
    final GalleryUpdateReceiver receiver;
    /**
     * Fixed at construction, so the end callback always updates the image this listener was
     * created for, even if another image is shown by then.
     */
    private final GalleryImage item;

    VoteAnimationListener(final GalleryUpdateReceiver receiver, GalleryImage image)
    {
        this.receiver = receiver;
        item = image;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        receiver.gallery.updateVoteViews(item);
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
    }
}

package com.zalvarex.memedroid.ui;

import android.view.animation.Animation;

import com.zalvarex.memedroid.GalleryImage;

/**
 * Tells the owner when this item's animation ends so it can finish that item. Start and repeat
 * events are ignored.
 */
final class FavoriteAnimationListener
    implements android.view.animation.Animation.AnimationListener
{
    final GalleryUpdateReceiver adapter;
    private final GalleryImage item;

    FavoriteAnimationListener(final GalleryUpdateReceiver _GalleryUpdateReceiver, GalleryImage galleryimage)
    {
        adapter = _GalleryUpdateReceiver;
        item = galleryimage;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        adapter.gallery.updateVoteViews(item);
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

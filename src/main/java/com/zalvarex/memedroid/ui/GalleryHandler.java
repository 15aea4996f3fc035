/*
 * A Handler bound to a gallery screen whose message handling is empty, so any message sent to it
 * is dropped.
 */
package com.zalvarex.memedroid.ui;

import android.os.Handler;
import android.os.Message;

final class GalleryHandler extends Handler {

    GalleryHandler(final AbstractGalleryUI galleryUI) {
        this.galleryUI = galleryUI;
    }

    @Override
    public final void handleMessage(final Message msg) {
        // No message types are handled.
        switch (msg.what) {
        }
    }

    final AbstractGalleryUI galleryUI;

}

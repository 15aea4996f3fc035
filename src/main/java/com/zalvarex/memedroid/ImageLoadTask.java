/*
 * Loads one GalleryImage's bitmap at background priority, then counts down an optional latch so a
 * caller can wait on a batch.
 */
package com.zalvarex.memedroid;

import android.os.Process;
import android.util.Log;

import java.util.concurrent.CountDownLatch;

final class ImageLoadTask implements Runnable {

    CountDownLatch latch;
    GalleryImage image;
    final Gallery owner;

    ImageLoadTask(Gallery gallery, GalleryImage image, CountDownLatch latch) {
        this.owner = gallery;
        this.image = image;
        this.latch = latch;
    }

    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        if (image != null) {
            image.loadBitmap();
            // A null image skips this countdown, so the latch count must equal the number of
            // non-null images queued.
            if (latch != null) {
                latch.countDown();
                if (AppHelper.debugEnabled)
                    Log.d("Demotivapp", "Image loaded, " + latch.getCount() + " remaining");
            }
        }
    }
}

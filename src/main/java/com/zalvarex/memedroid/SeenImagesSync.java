/*
 * Thread that sends the visited-image list through AppHelper.sendVisitedImages, then counts down
 * an optional latch and logs the elapsed milliseconds when debugging.
 */
package com.zalvarex.memedroid;

import android.util.Log;

import java.util.Date;
import java.util.concurrent.CountDownLatch;

final class SeenImagesSync extends Thread {

    private final CountDownLatch latch;
    final UserSession owner;

    SeenImagesSync(UserSession userSession, CountDownLatch latch) {
        this.owner = userSession;
        this.latch = latch;
    }

    public final void run() {
        Date start = new Date();
        AppHelper.sendVisitedImages();
        // The countdown follows the send, so waiters resume only after it returns.
        if (latch != null)
            latch.countDown();
        if (AppHelper.debugEnabled)
            Log.d("Demotivapp", "Sync seen images took " + ((new Date()).getTime() - start.getTime()));
    }
}

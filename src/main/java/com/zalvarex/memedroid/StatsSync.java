/*
 * Thread that sends visited images and then this session's stats to the server, passing the
 * refresh flag through, and counts down an optional latch afterwards.
 */
package com.zalvarex.memedroid;

import android.util.Log;

import com.zalvarex.memedroid.api.ServerApi;

import java.util.Date;
import java.util.concurrent.CountDownLatch;

final class StatsSync extends Thread {

    final UserSession owner;
    private final boolean refresh;
    private final CountDownLatch latch;

    StatsSync(UserSession userSession, boolean refresh, CountDownLatch latch) {
        this.owner = userSession;
        this.refresh = refresh;
        this.latch = latch;
    }

    public final void run() {
        Date start = new Date();
        AppHelper.sendVisitedImages();
        // Credentials are read from the session when the thread runs, not when it was built.
        ServerApi.sendStats(owner.getUserId(), owner.getPassword(), refresh);
        if (latch != null)
            latch.countDown();
        if (AppHelper.debugEnabled)
            Log.d("Demotivapp", "Sync stats took " + ((new Date()).getTime() - start.getTime()));
    }
}

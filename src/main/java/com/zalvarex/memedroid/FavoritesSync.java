package com.zalvarex.memedroid;

import android.util.Log;

import java.util.Date;
import java.util.concurrent.CountDownLatch;

/**
 * refresh is always true here. The latch is counted down only after syncFromServer returns, so
 * waiters see finished favorites.
 */
final class FavoritesSync extends Thread {

    private final boolean refresh;
    final UserSession owner;
    private final CountDownLatch latch;

    FavoritesSync(UserSession userSession, CountDownLatch latch) {
        refresh = true;
        this.owner = userSession;
        this.latch = latch;
    }

    public final void run() {
        Date start = new Date();
        FavoritesGallery.getInstance().syncFromServer(refresh);
        if (latch != null)
            latch.countDown();
        if (AppHelper.debugEnabled)
            Log.d("Demotivapp", "Sync favorites took " + ((new Date()).getTime() - start.getTime()));
    }
}

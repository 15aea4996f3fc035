/*
 * Delayed check posted by AppHelper.onActivityPaused. If the pause flag is still set when it runs,
 * no activity has started since the pause. In that case it clears the flag so the flush fires only
 * once, then asks AppHelper to flush.
 */
package com.zalvarex.memedroid;

import android.util.Log;

final class PauseResetRunnable implements Runnable{
    public final void run() {
                                    if (AppHelper.debugEnabled) {
                                                    Log.d("Demotivapp",
                                                                    "Checking global pause");
                                    }

                                    if (AppHelper.paused) {
                                                    AppHelper.paused = false;
                                                    if (AppHelper.debugEnabled) {
                                                                    Log.d("Demotivapp",
                                                                                    "Global pause = true");
                                                    }

                                                    // Reached only when no onActivityStarted call came
                                                    // within the delay.
                                                    AppHelper.requestFlush();
                                    }
    }

}

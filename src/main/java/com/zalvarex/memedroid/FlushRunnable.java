/*
 * Background save job started on its own thread by AppHelper.requestFlush. It drops to background
 * priority, then flushes achievement stats, the visited-image store and the user session data, in
 * that order. Finally it clears AppHelper.flushScheduled.
 */
package com.zalvarex.memedroid;

import android.os.Process;
import android.util.Log;

import com.zalvarex.achievement.StatsManager;
import com.zalvarex.memedroid.api.LocalStore;

final class FlushRunnable implements Runnable{
    public final void run() {
            // Lowers the Linux thread priority so the flush does not compete with the UI thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            
            if (AppHelper.debugEnabled) {
                            Log.i("Demotivapp15","App is running");
            }

          if (AppHelper.debugEnabled) {
            Log.i("Demotivapp15","Flushing (manager)");
        }

        StatsManager.getInstance().flush();
        LocalStore.getInstance().flushVisited(false);
        AppHelper.getAccount().syncUserData();
       
        AppHelper.flushScheduled = false;
        
        if (AppHelper.debugEnabled) {
                        Log.i("Demotivapp15","App is not running");
        }
    }
}

/*
 * Debug helpers: one stores the current thread's CPU time in nanoseconds in a static field, and
 * the other logs one line per gallery image when AppHelper.debugEnabled is set.
 */
package com.zalvarex.debug;

import android.os.Debug;
import android.util.Log;

import com.zalvarex.memedroid.AppHelper;
import com.zalvarex.memedroid.GalleryImage;

import java.util.Iterator;
import java.util.Vector;

public final class PerformanceLogger {

    static long cpuStartTime;

    public static void startCpuTimer() {
        cpuStartTime = Debug.threadCpuTimeNanos();
    }

    public static void logVectorItems(Vector items, String header) {
        if(AppHelper.debugEnabled) {
            Log.d("Demotivapp0", "#############  " + header + "  #############");
            Iterator iter = items.iterator();
            while(iter.hasNext()) {
                // Each element must be a GalleryImage or the cast throws; each logged line holds
                // the id, average load time and visited flag, separated by tabs.
                GalleryImage image = (GalleryImage) iter.next();
                Log.d("Demotivapp0", image.getImageId() + "\t" + image.getAverageLoadTime() + "\t" + image.isVisited());
            }
        }
    }
}

/*
 * Background thread tied to the main menu that checks whether two named packages are installed and
 * records a stat for each one found.
 */
package com.zalvarex.memedroid.ui;

import com.zalvarex.achievement.StatsManager;
import com.zalvarex.common.device.DeviceUtils;

final class MainMenuAppCheckThread extends Thread
{
    final MainMenuUI menuUi;

    MainMenuAppCheckThread(final MainMenuUI menuUi)
    {
        this.menuUi = menuUi;
    }

    @Override
    public final void run()
    {
        // The background priority keeps the package checks behind UI work.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        // Each installed package adds 1 to its own stat, 1900 or 2000, with the same flag values
        // in both calls.
        if(DeviceUtils.hasInstalledPackage("zalvarex.ohmygif", menuUi.getApplicationContext()))
            StatsManager.getInstance().updateStat(1900, 1, false, true, false);
        if(DeviceUtils.hasInstalledPackage("zalvarex.memedroid", menuUi.getApplicationContext()))
            StatsManager.getInstance().updateStat(2000, 1, false, true, false);
    }
}

package com.zalvarex.achievement;

import android.os.Process;

import com.zalvarex.memedroid.api.LocalStore;

final class FlushThread extends Thread
{
  final StatsManager manager;

  FlushThread(StatsManager paramStatsManager)
  {
    this.manager = paramStatsManager;
  }

  @Override
  public final void run()
  {
    // Background priority (10) keeps the save from competing with the UI thread.
    Process.setThreadPriority(10);
    LocalStore.getInstance().saveStats(StatsManager.stats);
  }
}

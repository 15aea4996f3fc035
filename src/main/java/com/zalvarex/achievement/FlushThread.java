package com.zalvarex.achievement;

import android.os.Process;

import com.zalvarex.memedroid.api.LocalStore;

final class FlushThread extends Thread
{
  final StatsManager manager;

  FlushThread(StatsManager manager)
  {
    this.manager = manager;
  }

  @Override
  public final void run()
  {
    // Background priority keeps the save from competing with the UI thread.
    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
    LocalStore.getInstance().saveStats(StatsManager.stats);
  }
}

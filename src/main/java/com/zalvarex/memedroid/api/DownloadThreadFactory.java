/*
 * Makes the download pool's worker threads at minimum priority, named in creation order "Download
 * Worker 1", "Download Worker 2" and so on.
 */
package com.zalvarex.memedroid.api;

import java.util.concurrent.ThreadFactory;

final class DownloadThreadFactory
  implements ThreadFactory
{
  private int threadCount = 0;

  DownloadThreadFactory()
  {
  }

  @Override
  public final Thread newThread(Runnable runnable)
  {
    Thread thread = new Thread(runnable);
    thread.setPriority(Thread.MIN_PRIORITY);
    thread.setName("Download Worker " + ++this.threadCount);
    return thread;
  }
}

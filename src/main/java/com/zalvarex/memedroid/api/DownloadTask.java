/*
 * Runs one image download on a pool worker. It picks the destination folder, skips or copies the
 * image when a local file already exists, and otherwise reads the URL into memory, writes it out
 * and checks the result. Progress is reported through the GalleryImage flags and a broadcast. The
 * shared CountDownLatch is counted down once per image, even across retries. A download that
 * leaves an empty file is retried by queuing a fresh task through ImageCache.downloadImage with
 * one fewer retry, and that task takes over the latch count.
 */
package com.zalvarex.memedroid.api;

import android.content.Intent;
import android.os.Process;
import android.util.Log;

import com.zalvarex.achievement.StatsManager;
import com.zalvarex.memedroid.App;
import com.zalvarex.memedroid.AppHelper;
import com.zalvarex.memedroid.GalleryImage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

import org.apache.http.util.ByteArrayBuffer;

final class DownloadTask
  implements Runnable
{
  private final GalleryImage item;
  /**
   * Shared by every task of one batch so a waiter can tell when all images are done; may be null
   * when nobody waits.
   */
  private final CountDownLatch latch;
  /**
   * Attempts still allowed after this one; 2 means up to three attempts in all.
   */
  private final int retries;
  private final String targetDirectory;

  DownloadTask(GalleryImage image, String directory, CountDownLatch latch, int retries)
  {
    this.item = image;
    this.targetDirectory = directory;
    this.latch = latch;
    this.retries = retries;
  }

  @Override
  public final void run()
  {
    if (AppHelper.debugEnabled)
      Log.i("Demotivapp9", "Download Manager download requested for id " + this.item.getImageId());
    // Lowest priority so that downloads give way to foreground work on the device.
    Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
    this.item.setDownloading(true);
    String directory;
    // A request for the Demotivapp folder is redirected to the configured download path, favorites
    // stay where they were asked for, and any other directory falls back to the cache.
    if (this.targetDirectory.equals(ImageCache.getDemotivappDirectory()))
    {
      if (AppHelper.debugEnabled)
        Log.i("Demotivapp9", "Path for download");
      directory = Settings.getInstance().getDownloadPath();
    }
    else if (this.targetDirectory.equals(ImageCache.getFavoritesDirectory()))
    {
      if (AppHelper.debugEnabled)
        Log.i("Demotivapp9", "Path equals path for favorites");
      directory = this.targetDirectory;
    }
    else
    {
      directory = ImageCache.getCacheDirectory();
    }
    // Last URL segment, so ".../img/cat.jpg" gives "cat.jpg"; the ImageCache directories end in a
    // slash, so plain concatenation builds the path.
    String fileName = ImageCache.getFileName(this.item.getUrl());
    // A retry counts the latch down for this image, so this task must not
    boolean retried = false;
    long startTime = System.currentTimeMillis();
    if (AppHelper.debugEnabled)
      Log.d("Demotivapp9", "Downloading image from " + this.item.getUrl() + " to " + directory + fileName);
    try
    {
      new File(directory).mkdirs();
      File file = new File(directory + fileName);
      // A non-empty file counts as already done; the finally block still releases the latch.
      if ((file.exists()) && (file.length() != 0L))
      {
        this.item.setHidden(true);
        if (AppHelper.debugEnabled)
          Log.d("Demotivapp9", "File for image " + this.item.getImageId() + " exists (ignoring)");
        return;
      }
      // A zero-length leftover is removed so the image is fetched again.
      if (file.exists())
        file.delete();
      String localPath = ImageCache.getLocalPath(this.item.getUrl());
      // A copy already in the cache or favorites is copied rather than downloaded.
      if (localPath != null)
      {
        if (AppHelper.debugEnabled)
          Log.d("Demotivapp9", "File " + this.item.getImageId() + " exists in local, just copy to the new path");
        ImageCache.copyFile(localPath, directory + fileName);
        // The stat is keyed on the requested directory, not the redirected one, so only saves that
        // were asked for the Demotivapp folder add to stat 900.
        if (this.targetDirectory.startsWith(ImageCache.getDemotivappDirectory()))
        {
          StatsManager.getInstance().updateStat(900, 1, true, true, false);
          if (AppHelper.debugEnabled)
            Log.d("Demotivapp9", "+1 downloads");
        }
        this.item.setHidden(true);
        return;
      }
      if (AppHelper.debugEnabled)
        Log.d("Demotivapp9", file.getName() + " dont exists in local starting the download");
      InputStream inputStream = new URL(this.item.getUrl()).openConnection().getInputStream();
      // The whole body is kept in memory, one byte at a time, in a buffer that grows from an
      // initial 50 bytes.
      ByteArrayBuffer buffer = new ByteArrayBuffer(50);
      try (BufferedInputStream bufferedStream = new BufferedInputStream(inputStream, 8192))
      {
        int read;
        while ((read = bufferedStream.read()) != -1)
          buffer.append((byte)read);
      }
      try (FileOutputStream outputStream = new FileOutputStream(file))
      {
        outputStream.write(buffer.toByteArray());
      }
      if (AppHelper.debugEnabled)
        Log.d("Demotivapp9", "download ready in " + (System.currentTimeMillis() - startTime) / 1000.0F + " sec");
      File downloaded = new File(directory + fileName);
      // Success is judged by a non-empty file on disk, not by the stream having ended.
      if ((downloaded.exists()) && (downloaded.length() != 0L))
      {
        this.item.setHidden(true);
        if (AppHelper.debugEnabled)
          Log.d("Demotivapp9", "Download" + this.item.getImageId() + " finished");
        this.item.setHidden(true);
        App.getContext().sendBroadcast(new Intent("com.zalvarex.memedroid.downloadfinished"));
        if (this.targetDirectory.startsWith(ImageCache.getDemotivappDirectory()))
        {
          StatsManager.getInstance().updateStat(900, 1, true, true, false);
          if (AppHelper.debugEnabled)
            Log.d("Demotivapp9", "+1 downloads");
        }
        return;
      }
      this.item.setHidden(false);
      if (downloaded.exists())
        downloaded.delete();
      // The new task counts the latch down itself, or downloadImage does so if it refuses the
      // request; with retries at 0 the download is cancelled instead.
      if (this.retries > 0)
      {
        retried = true;
        ImageCache.downloadImage(this.item, this.targetDirectory, this.latch, this.retries - 1);
        return;
      }
      this.item.cancelDownload();
      return;
    }
    catch (Exception exception)
    {
      if (AppHelper.debugEnabled)
        Log.e("Demotivapp9", "Exception when downloading the image " + this.item.getImageId());
      this.item.setHidden(false);
      exception.printStackTrace();
      return;
    }
    finally
    {
      this.item.setDownloading(false);
      // Runs on every exit except a retry hand-off, so each image lowers the count exactly once.
      if (this.latch != null && !retried)
      {
        if (AppHelper.debugEnabled)
          Log.d("Demotivapp9", "Download" + this.item.getImageId() + " finished " + this.latch.getCount() + " remaining (" + this.item.getUrl().substring(20) + ")");
        this.latch.countDown();
      }
    }
  }
}

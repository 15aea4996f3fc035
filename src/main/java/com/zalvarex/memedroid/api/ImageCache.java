/*
 * Manages image files on external storage. Files are named by the last URL segment, and the cache
 * and favorites folders carry a .nomedia marker. DownloadTask jobs are queued on one shared pool,
 * and cached files that no gallery still lists are removed. Each path that writes first calls
 * refreshMediaState, whose static flags decide whether anything is queued, copied or deleted.
 * DownloadTask calls back into getLocalPath, copyFile and downloadImage, the last for retries. A
 * latch passed in is counted down either by the queued task or here when the request is rejected.
 */
package com.zalvarex.memedroid.api;

import android.os.Environment;
import android.util.Log;

import com.zalvarex.memedroid.App;
import com.zalvarex.memedroid.AppHelper;
import com.zalvarex.memedroid.GalleryImage;
import com.zalvarex.memedroid.MainGallery;
import com.zalvarex.memedroid.OfflineGallery;
import com.zalvarex.memedroid.TopGallery;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ImageCache
{
  /**
   * Ten core threads; with a bounded queue, threads beyond the core are only added once 20000
   * tasks are waiting, and such extra threads live 20000 seconds when idle.
   */
  private static ThreadPoolExecutor executor = new ThreadPoolExecutor(10, 20000, 20000L, TimeUnit.SECONDS, new ArrayBlockingQueue(20000), new DownloadThreadFactory());
  /**
   * Results of the last refreshMediaState call; read them only right after calling it.
   */
  private static boolean mediaReadable = false;
  static boolean mediaWritable = false;

  public static String getFileName(String url)
  {
    if (url != null)
    {
      String[] parts = url.split("/");
      // An input such as "/" splits into an empty array and falls through to "".
      if (parts.length > 0)
        return parts[(parts.length - 1)];
    }
    return "";
  }

  // A ".nomedia" file keeps the media scanner out of the cache folders
  public static void createNoMediaFiles()
  {
    // The folder must exist before createNewFile can place the marker in it.
    new File(getCacheDirectory()).mkdirs();
    File cacheNoMedia = new File(getCacheDirectory(), ".nomedia");
    if (!cacheNoMedia.exists())
    {
      try
      {
        cacheNoMedia.createNewFile();
      }
      catch (IOException exception)
      {
        exception.printStackTrace();
      }
    }
    new File(getFavoritesDirectory()).mkdirs();
    File favoritesNoMedia = new File(getFavoritesDirectory(), ".nomedia");
    if (!favoritesNoMedia.exists())
    {
      try
      {
        favoritesNoMedia.createNewFile();
      }
      catch (IOException exception)
      {
        exception.printStackTrace();
      }
    }
    if (!getCacheDirectory().equals(getCacheDirectory()))
    {
      new File(getCacheDirectory()).mkdirs();
      File defaultNoMedia = new File(getCacheDirectory(), ".nomedia");
      if (!defaultNoMedia.exists())
      {
        try
        {
          defaultNoMedia.createNewFile();
        }
        catch (IOException exception)
        {
          exception.printStackTrace();
        }
      }
    }
  }

  public static void setPoolSize(int poolSize)
  {
    // Only the core size changes, which is the number of downloads run at once while the queue is
    // not full.
    executor.setCorePoolSize(poolSize);
  }

  public static void downloadImage(GalleryImage image, String directory, CountDownLatch latch, int retries)
  {
    boolean valid = false;
    String url = image.getUrl();
    if (url == null)
    {
      if (AppHelper.debugEnabled)
        Log.d("Demotivapp9", "Empty url");
    }
    else if (!(url.endsWith(".jpg") || url.endsWith(".png") || url.endsWith(".jpeg") || url.endsWith(".gif")))
    {
      if (AppHelper.debugEnabled)
        Log.d("Demotivapp9", "Url doen't point a image");
    }
    else if (url.split("/").length <= 0)
    {
      if (AppHelper.debugEnabled)
        Log.d("Demotivapp9", "Url format exception");
    }
    else
    {
      valid = true;
    }
    if (valid)
    {
      refreshMediaState();
      if (mediaWritable)
      {
        DownloadTask downloadTask = new DownloadTask(image, directory, latch, retries);
        executor.execute(downloadTask);
        return;
      }
    }
    // Rejected requests and unwritable storage count the latch down here, since no task will do
    // it.
    if (latch != null)
      latch.countDown();
  }

  static void copyFile(String sourcePath, String destinationPath) throws IOException
  {
    refreshMediaState();
    // Does nothing when storage is not writable; I/O errors reach the caller, which for
    // DownloadTask ends in its catch block.
    if (mediaWritable)
    {
      File source = new File(sourcePath);
      File destination = new File(destinationPath);
      try (InputStream inputStream = new FileInputStream(source);
           OutputStream outputStream = new FileOutputStream(destination))
      {
        byte[] buffer = new byte[1024];
        while (true)
        {
          int read = inputStream.read(buffer);
          // read returns -1 at end of stream, which ends the copy; both streams are closed by the
          // try block.
          if (read <= 0)
            return;
          outputStream.write(buffer, 0, read);
        }
      }
    }
  }

  public static String getCacheDirectory()
  {
    // The trailing slash lets callers append a file name directly.
    return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + App.getContext().getApplicationInfo().packageName + "/cache/";
  }

  public static String getLocalPath(String url)
  {
    String localPath;
    // The cache is checked before favorites; null means the image has to be fetched.
    if (new File(getCacheDirectory(), getFileName(url)).exists())
    {
      localPath = getCacheDirectory() + getFileName(url);
    }
    else if (new File(getFavoritesDirectory(), getFileName(url)).exists())
    {
      localPath = getFavoritesDirectory() + getFileName(url);
    }
    else
    {
      if (AppHelper.debugEnabled)
        Log.d("Demotivapp9", "Not in local " + url);
      localPath = null;
    }
    return localPath;
  }

  public static String getFavoritesDirectory()
  {
    // Nested inside the cache folder, so a listing of the cache contains this folder as an entry.
    return getCacheDirectory() + "Favorites/";
  }

  public static String getDefaultDirectory()
  {
    return getCacheDirectory();
  }

  public static String getDemotivappDirectory()
  {
    return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Demotivapp/";
  }

  public static void cancelPendingDownloads()
  {
    // Removes queued tasks without running them; tasks already on a worker carry on.
    executor.getQueue().drainTo(new ArrayList());
    OfflineGallery.getInstance().setLoading(false);
  }

  public static void pruneUnusedFiles()
  {
    refreshMediaState();
    if (mediaWritable)
    {
      // A cached file is kept if any image in the main, offline or top galleries has a URL ending
      // in its name.
      Vector images = new Vector(MainGallery.getInstance().getImages());
      images.addAll(OfflineGallery.getInstance().getImages());
      images.addAll(TopGallery.getInstance().getAllImages());
      String[] cachedFiles = new File(getCacheDirectory()).list();
      // Skipped when no images are loaded, so an empty set of galleries never clears the cache.
      if ((cachedFiles != null) && (images.size() != 0))
      {
        for (String fileName : cachedFiles)
        {
          boolean inUse = false;
          Iterator iterator = images.iterator();
          while (iterator.hasNext())
          {
            if (getFileName(((GalleryImage)iterator.next()).getUrl()).equals(fileName))
            {
              inUse = true;
              break;
            }
          }
          if (!inUse)
          {
            File file = new File(getCacheDirectory(), fileName);
            // Leaves the Favorites subfolder and the .nomedia marker in place.
            if ((!file.isDirectory()) && (!file.getName().endsWith(".nomedia")))
            {
              file.delete();
              if (AppHelper.debugEnabled)
                Log.d("Demotivapp9", "Deleted " + getCacheDirectory() + fileName + " from disk");
            }
          }
        }
      }
      // Favorite files are matched only against the stored favorites, with the same empty-list
      // guard.
      Vector favorites = new Vector(LocalStore.getInstance().getFavorites());
      String[] favoriteFiles = new File(getFavoritesDirectory()).list();
      if ((favoriteFiles != null) && (favorites.size() != 0))
      {
        for (String fileName : favoriteFiles)
        {
          boolean inUse = false;
          Iterator iterator = favorites.iterator();
          while (iterator.hasNext())
          {
            if (getFileName(((GalleryImage)iterator.next()).getUrl()).equals(fileName))
            {
              inUse = true;
              break;
            }
          }
          if (!inUse)
          {
            File file = new File(getFavoritesDirectory(), fileName);
            if ((!file.isDirectory()) && (!file.getName().endsWith(".nomedia")))
            {
              file.delete();
              if (AppHelper.debugEnabled)
                Log.d("Demotivapp9", "Deleted " + getFavoritesDirectory() + fileName + " from disk (favorites");
            }
          }
        }
      }
    }
  }

  public static boolean isMediaReadable()
  {
    refreshMediaState();
    return mediaReadable;
  }

  /**
   * Mounted storage sets both flags, read-only storage sets only readable, and any other state
   * clears both.
   */
  static void refreshMediaState()
  {
    String state = Environment.getExternalStorageState();
    if (Environment.MEDIA_MOUNTED.equals(state))
    {
      mediaWritable = true;
      mediaReadable = true;
      if (AppHelper.debugEnabled)
        Log.i("Demotivapp9", "Media is Writeable");
    }
    else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
    {
      mediaReadable = true;
      mediaWritable = false;
      if (AppHelper.debugEnabled)
        Log.w("Demotivapp9", "Media is readable only");
    }
    else
    {
      mediaWritable = false;
      mediaReadable = false;
      if (AppHelper.debugEnabled)
        Log.e("Demotivapp9", "Media is not available");
    }
  }
}

/*
 * Holds an ordered list of images, shared across threads, and a current index into it, and keeps
 * decoded bitmaps only for images near that index. setCurrentById, moveForward and moveBack change
 * position and then call loadWindow, which starts a background ImageLoadTask for each image inside
 * the window and clears bitmaps outside it. moveForward also asks the subclass to fetchMore when
 * the tail is close. Every loop over the list locks the vector, and the disk helpers sort images
 * by their hidden and visited flags.
 */
package com.zalvarex.memedroid;

import android.content.Intent;
import android.util.Log;


import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A sliding window over images, with position as the current index. Only bitmaps near position are
 * kept loaded. Subclasses supply the source, the directory and the cache id.
 */
public abstract class Gallery {

    /**
     * Static, so it is shared by every cache. It sets how many images ahead of position each move
     * preloads.
     */
    public static int prefetchCount = 1;

    /**
     * Read only by moveForward: more images are fetched once fewer than windowSize/2 remain ahead.
     */
    protected int windowSize = 10;

    /**
     * Vector methods lock the vector itself, so the synchronized(images) blocks also exclude
     * single calls such as remove or size.
     */
    protected Vector<GalleryImage> images = new Vector<GalleryImage>();
    /**
     * moveBack and getCurrentImage clamp this index, but removeImage does not adjust it, so it can
     * point past the end until getCurrentImage corrects it.
     */
    protected int position = 0;

    protected boolean loading = false;
    /**
     * Nothing in this class sets it. Once true, moveForward stops calling fetchMore and isAtEnd is
     * true only for an empty cache.
     */
    protected boolean endReached = false;

    protected static void notifyMoreImagesAvailable() {
        // Sent through the application context, so it does not need a live activity.
        App.getContext().sendBroadcast(new Intent("com.zalvarex.memedroid.moreimagesavailable"));
    }

    public abstract void refresh(boolean forward);
    public abstract void fetchMore();
    public abstract boolean isActive();
    public abstract int getCacheId();
    /**
     * refreshAndWait uses this folder as the download target, and refreshFromDisk lists it.
     */
    abstract protected String getDirectory();

    /**
     * Load the image gallery from backward places before to forward places after the current position.
     * Also, the bitmaps of all images outside of this range are released.
     * @param backward Left offset
     * @param forward Right offset
     */
    public final void loadWindow(final int backward, final int forward) {
        if (AppHelper.debugEnabled)
            Log.d("Demotivapp1", "Cacheeing (vector size=" + images.size() + "): backward=" + backward + " forward=" + forward);

        // One count per image. Images outside the window count down at once; images inside count
        // down when their ImageLoadTask finishes.
        CountDownLatch cacheLatch = new CountDownLatch(images.size());
        com.zalvarex.memedroid.api.ImageCache.setPoolSize((getCacheId()));
        synchronized(images) {
            for (int i = 0; i < images.size(); i++) {
                // The window is inclusive: position 5 with offsets (1, 1) loads 4 to 6 and clears
                // the rest. unloadAll passes (-1, 0), which gives an empty range, so every bitmap
                // is cleared.
                if ( (i >= (position - backward) ) && (i <= (position + forward) ) ) {
                    if (AppHelper.debugEnabled)
                        Log.d("Demotivapp1", "Loading image " + images.get(i).getImageId() + " into cache");
                    GalleryImage image = images.get(i);
                    // A new thread starts for each image in the window on every call, even when
                    // its bitmap is already loaded.
                    Thread loadThread = new Thread(new ImageLoadTask(this, image, cacheLatch));
                    // Minimum priority keeps the decode threads behind the UI thread.
                    loadThread.setPriority(Thread.MIN_PRIORITY);
                    loadThread.start();
                } else {
                    images.get(i).clearBitmap();
                    // Counting down here as well keeps the latch total equal to images.size(), so
                    // it can reach zero.
                    cacheLatch.countDown();
                }
            }
        }
        try {
            cacheLatch.await(0, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public final void setCurrentById(final long imageId) {
        // If no image has this id, the position stays 0.
        position = 0;
        synchronized(images) {
            for (GalleryImage image : images) {
                if (image.getImageId() == imageId) {
                    // indexOf goes by equals and scans from the start, so it returns this entry or
                    // an earlier one that compares equal.
                    position = images.indexOf(image);
                    break;
                }
            }
        }
        // Loads one image behind and prefetchCount ahead, even when no id matched and position
        // fell back to 0.
        loadWindow(1, prefetchCount);
        notifyMoreImagesAvailable();
    }

    /**
     * Consumes the votes vector. Entries that match an image here are copied in and then removed,
     * so the caller is left with only the unmatched ones.
     */
    public final void mergeVotes(Vector votes) {
        // Removing through the iterator, not the vector, avoids a ConcurrentModificationException
        // on votes.
        Iterator i = votes.iterator();
        synchronized (images) {
            while (i.hasNext()) {
                // Any entry that is not a GalleryImage throws ClassCastException here.
                GalleryImage image = (GalleryImage) i.next();
                // Matching uses equals, not identity, so a separate object that compares equal is
                // found.
                int index = images.indexOf(image);
                if (index != -1) {
                    i.remove();  // Remove the image from the votes vector
                    // Only the two vote counts are copied. Every other field of the incoming image
                    // is ignored.
                    images.get(index)
                            .setTotalVotes(image.getTotalVotes());
                    images.get(index)
                            .setPositiveVotes(image.getPositiveVotes());
                }
            }
        }
    }

    /**
     * The latch is created only when trackVotes is set. It then waits up to timeout seconds, but
     * never longer.
     */
    public void refreshAndWait(final boolean trackVotes, final int timeout) {
        CountDownLatch refreshLatch;
        if (trackVotes)
            refreshLatch = new CountDownLatch(images.size());
        else
            refreshLatch = null;
        synchronized (images) {
            for (GalleryImage image : images) {
                // The same latch goes to every download, or null when votes are not tracked. Every
                // image is passed, not just those in the window.
                com.zalvarex.memedroid.api.ImageCache.downloadImage(image, this.getDirectory(), refreshLatch, 1);
            }
        }
        if (trackVotes && refreshLatch != null) {
            try {
                // The result of await is ignored, so a timeout returns the same way as a finished
                // count.
                refreshLatch.await(timeout, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean removeImage(GalleryImage galleryImage) {
        // Vector.remove uses equals and drops only the first match. position is left as it is.
        return images.remove(galleryImage);
    }

    public final int getPosition() {
        return position;
    }

    /**
     * Returns the live vector, not a copy. Callers should lock on it while iterating.
     */
    public final Vector getImages() {
        return images;
    }

    public void clear() {
        // Bitmaps are released before the entries are dropped; once cleared, they could no longer
        // be reached for clearBitmap.
        recycleImages();
        synchronized(images) {
            images.clear();
        }
        position = 0;
    }

    public final boolean isAtEnd() {
        // An empty cache is always at the end. Otherwise, with endReached set, the cache never
        // reports being at the end; without it, the end is the last index (position 9 of 10
        // images).
        return ( (images.size() == 0)
                || (!endReached && position >= images.size()-1));
    }

    public final boolean isAtStart() {
        // A negative position also counts as the start.
        return (images.size() == 0 || position <= 0);
    }

    public final void moveBack() {
        // Clamps at 0 but still reloads the window.
        position--;
        if (position < 0) position = 0;
        loadWindow(1, prefetchCount);
    }

    public final void moveForward() {
        // Dump the cached image ids for debugging
        StringBuilder sb = new StringBuilder();
        // The dump is built on every call, even with debug logging off. It is only logged when
        // logging is enabled.
        sb.append("####  " + this.getClass().getSimpleName() + "  ####\n");
        synchronized(images) {
            for (int i = 0; i < images.size(); i++) {
                // Starts a new line after every 20 ids.
                if (i != 0 && i % 20 == 0)
                    sb.append("\n");
                sb.append(images.get(i).getImageId() + ", ");
            }
        }
        if (AppHelper.debugEnabled)
            Log.d("Demotivapp0", sb.toString());

        // Stays on the last index, but the fetch check below still runs. With windowSize 10 and 30
        // images, position 26 gives 26 + 5 > 30, so fetchMore runs.
        if (position < images.size() - 1) {
            position++;
            loadWindow(1, prefetchCount);
        }
        if ((position +  (windowSize/2)) > images.size() && !endReached) {
            fetchMore();
        }
    }

    /**
     * Pre-cache the image at the current cache index before returning said image.
     * @return The current gallery image.
     */
    public final GalleryImage getCurrentImage() {
        // Callers get null for an empty cache.
        if (images.size() == 0)
            return null;

        // Clamps position into range and stores it, so a stale position is corrected here.
        if (position < 0)
            position = 0;
        else if (position >= images.size())
            position = images.size()-1;

        GalleryImage image = images.get(position);

        // Loads the bitmap in the background and returns at once; the returned image may not have
        // its bitmap yet.
        if (!image.hasBitmap()) {
            // The latch is null because nothing waits on this load.
            Thread loadThread = new Thread(new ImageLoadTask(this, image, null));
            loadThread.setPriority(Thread.MIN_PRIORITY);
            loadThread.start();
        }
        return image;
    }

    public final int size() {
        return images.size();
    }

    public final long getLastTimestamp() {
        // An empty cache gives a fixed constant, not a timestamp from an image.
        if (images == null || images.size() <= 0)
            return 1988150400L;
        // Takes the timestamp of whatever entry is last in the vector, without checking the order.
        return images.get(images.size()-1).getTimestamp();
    }

    public boolean isEndReached() {
        return endReached;
    }

    public String debugInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("___" + this.getClass().getSimpleName() + " ___\n");
        int inMemCount = 0;
        synchronized(images) {
            for (GalleryImage image : images) {
                // Only images whose bitmap is currently held are counted.
                if (image.hasBitmap())
                    inMemCount++;
            }
        }
        sb.append("Bitmaps in memory=" + inMemCount + "\n");
        sb.append("Vector size=" + images.size() + "\n");
        if (images.size() > 0) {
            sb.append("First image=" + images.get(0).getImageId() + "\n");
            sb.append("Last Image=" + images.get(images.size()-1).getImageId() + "\n");
        }
        sb.append("Active=" + isActive() + "\n");
        sb.append("Current position=" + position + "\n\n\n");
        // Guards the index, since position can equal the size right after the vector shrinks.
        if (position < images.size())
            sb.append("Current image id=" + images.get(position).getImageId() + "\n\n\n");
        return sb.toString();
    }

    public final void unloadAll() {
        loadWindow(-1, 0);
    }

    public final void refreshFromDisk() {
        final File imageDir = new File(this.getDirectory());
        final String[] files = imageDir.list();
        if (files != null) {
            // binarySearch needs a sorted array. list() returns null when the directory is missing
            // or unreadable, and then nothing changes.
            Arrays.sort(files);
            synchronized (images) {
                for (GalleryImage image : images) {
                    // An image counts as on disk when a file in the directory has exactly its
                    // image URL as its name.
                    if (Arrays.binarySearch(files, image.getImageUrl()) >= 0) {
                        // This only sets the flag. An image whose file has gone is never unmarked
                        // here, so hidden stays true once set.
                        image.setHidden(true);
                    }
                }
            }
        }
    }

    public final int countLoadable() {
        int count = 0;
        if (images != null) {
            synchronized(images) {
                for (GalleryImage image : images) {
                    // Null entries are skipped in this count only.
                    if (image == null)
                        continue;
                    // Counts images that are marked hidden and not yet visited.
                    if (!image.isVisited() && image.isHidden())
                        count++;
                }
            }
        }
        return count;
    }

    public final int countInDisk() {
        int count = 0;
        if (images != null) {
            synchronized(images) {
                for (GalleryImage image : images) {
                    // hidden is the flag refreshFromDisk sets when a matching file exists, so this
                    // counts images that pass found on disk.
                    if (image.isHidden()) {
                        count++;
                        // The per-image logging runs once per entry while the lock is held.
                        if (AppHelper.debugEnabled)
                            Log.d("Demotivapp15", "counter=" + count);
                    } else {
                        if (AppHelper.debugEnabled)
                            Log.d("Demotivapp15", "image" + image.getImageId() + " not in disk");
                    }
                }
            }
        }
        if (AppHelper.debugEnabled)
            Log.d("Demotivapp15", "In disk=" + count);
        return count;
    }

    public final int countNotBroken() {
        int count = 0;
        if (images != null) {
            synchronized(images) {
                for (GalleryImage image : images) {
                    // Counts every image that is not visited, hidden or not.
                    if (!image.isVisited())
                        count++;
                }
            }
        }
        return count;
    }

    public final void recycleImages() {
        if (images != null) {
            synchronized(images) {
                for (GalleryImage image : images) {
                    // Only bitmaps are released; the entries stay in the vector.
                    image.clearBitmap();
                }
            }
        }
    }

}

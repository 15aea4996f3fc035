/*
 * Keeps one shared GalleryImage per image for the whole process. addImage builds a candidate,
 * looks for an equal entry while holding the list's lock, and either refreshes that entry's vote
 * and visit state or stores the candidate. getInstance creates the singleton lazily, and callers
 * must use the returned reference, not the one their data was built into.
 */
package com.zalvarex.memedroid;

import android.util.Log;

import java.util.ArrayList;

/**
 * The ImageRegistry keeps track of the GalleryImages that are being used at this time, so new GalleryImages that correspond to the same image can be referenced to old ones in memory.
 * Using this registry allows us to keep just one reference to each GalleryImage in memory.
 */
public final class ImageRegistry {
	
	/** The static instance of the singleton ImageRegistry object. */
	private static ImageRegistry instance = null;

	/** The ArrayList of images registered in this registry at any one time. */
	private ArrayList images = new ArrayList(60);
	
	/**
	 * Gets the singleton ImageRegistry object to be used in the application.
	 * 
	 * @return the reference of the singleton ImageRegistry.
	 */
	public static synchronized ImageRegistry getInstance() {
		// getInstance is synchronized, so two first calls on different threads cannot create two
		// registries.
		if (instance == null) {
			instance = new ImageRegistry();
		}
		return instance;
	}
	
	/**
	 * Adds a new image to the ImageRegistry or returns a reference to it if it already exists.
	 * 
	 * @param imgNr the id of the image.
	 * @param imgUrl the url of the image.
	 * @param visited whether the image has already been visited by the user.
	 * @param voted whether the user has voted this image.
	 * @param fav if the user has marked the image as one of his favorites.
	 * @param off if the image is available in local store.
	 * @param nrVotes the amount of votes the image has
	 * @param upVotes the count of positive votes the image has
	 * @param index the position in the gallery
	 * @param timestamp the timestamp of the image.
	 * @return the GalleryImage that has the given image id, either a new one or an existing one.
	 */
	public final GalleryImage addImage(final long imgNr, final String imgUrl, final boolean visited, final boolean voted, final boolean fav, final boolean off, final long nrVotes, final long upVotes, final int index, final long timestamp) {
		// A candidate is always built first so that indexOf can match by id through equals(). It
		// is discarded when the id is already registered.
		GalleryImage gi = new GalleryImage(imgNr, imgUrl, visited, voted, fav, off, nrVotes, upVotes, index, timestamp);
		// The lock is the list itself, so the lookup and the add act as one step. Two threads
		// adding the same id get the same object back.
		synchronized(images) {
			// The search is linear, so its cost grows with the number of images registered.
			int n = images.indexOf(gi);
			// An existing entry keeps its url, favorited, offline, index and timestamp. Only
			// voted, visited and vote counts are refreshed. Since markVisited only sets true, a
			// stale true visited flag is never cleared here.
			if (n != -1) {
				// Update the existing image with the new data
				gi = (GalleryImage)images.get(n);
				gi.setVoted(voted);
				gi.markVisited(visited);
				// Vote counts are overwritten with the new values, not added to.
				gi.setTotalVotes(nrVotes);
				gi.setPositiveVotes(upVotes);
				if (AppHelper.debugEnabled) Log.i("Demotivapp2", "Image " + imgNr + " already exists, returning its reference");
			} else {
				if (AppHelper.debugEnabled) Log.i("Demotivapp2", "Creating the image with id=" + imgNr);
				// Nothing in this class removes entries, so the list only grows.
				images.add(gi);
			}
		}
		// When the id already existed, this is the stored object, not the candidate built above.
		return gi;
	}
	
}

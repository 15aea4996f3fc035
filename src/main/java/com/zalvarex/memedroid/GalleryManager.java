package com.zalvarex.memedroid;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * The GalleryManager class is a facilitator object that groups all Gallery
 * objects (main, favorites, offline and top galleries) and gives access to the
 * current one.
 * </p>
 * <p>
 * In order to know which gallery is current to the user, GalleryManager uses
 * flag galleryType.
 * </p>
 */
public final class GalleryManager {

	/** Singleton instance of the Gallery Manager. */
	private static GalleryManager instance;

	/**
	 * Flag to indicate which gallery is current. By default the Main Gallery is
	 * current.
	 */
	private int galleryType = 0;

	/**
	 * Creates the GalleryManager singleton object and all the galleries.
	 */
	GalleryManager() {
		// This builds all four galleries up front. MainGallery starts a fetch in its constructor,
		// and FavoritesGallery loads from the local store.
		MainGallery.getInstance();
		FavoritesGallery.getInstance();
		OfflineGallery.getInstance();
		TopGallery.getInstance();
	}

	/**
	 * Gets the GalleryManager object that provides access to the galleries
	 * downloaded at any one time.
	 * 
	 * @return the singleton GalleryManager object.
	 */
	public synchronized static GalleryManager getInstance() {
		if (instance == null) {
			instance = new GalleryManager();
		}
		return instance;
	}

	public static void showGalleryInfo(Activity activity) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
		StringBuilder s = new StringBuilder();
		// getAllGalleries() calls each getInstance(), which for MainGallery can replace the
		// instance when a refresh is due.
		for (Gallery g : (List<Gallery>) getAllGalleries()) {
			s.append(g.debugInfo());
		}
		alertDialog.setMessage(s.toString());

		alertDialog.show();

	}

	/**
	 * Gets a list containing all the existing galleries: main, favorites,
	 * offline and top galleries. This method will create the galleries if not
	 * already created.
	 * 
	 * @return the list of galleries currently existing in the environment.
	 */
	private static List getAllGalleries() {
		ArrayList galleries = new ArrayList(4);
		galleries.add(MainGallery.getInstance());
		galleries.add(FavoritesGallery.getInstance());
		galleries.add(OfflineGallery.getInstance());
		galleries.add(TopGallery.getInstance());
		return galleries;
	}

	/**
	 * Gets the current gallery of the application according to galleryType.
	 * 
	 * @return the current pointed gallery of the app.
	 */
	private Gallery getCurrentGallery() {
		Gallery g;
		// The internal values are 0, 1, 5 and 6. Anything else falls back to the main gallery.
		switch (galleryType) {
		case 1:
			g = FavoritesGallery.getInstance();
			break;
		case 5:
			g = OfflineGallery.getInstance();
			break;
		case 6:
			g = TopGallery.getInstance();
			break;
		default:
			g = MainGallery.getInstance();
		}
		return g;
	}

	/**
	 * Sets the current gallery of the application. If the stored gallery type
	 * differs from the given one, all the galleries are refreshed so that only
	 * the current one is active.
	 * 
	 * @param gallery
	 *            the gallery to be set as the currently active one.
	 */
	public final void setGalleryType(int gallery) {
		final int previousType = galleryType;

		// Requests 2, 3 and 4 all map to internal type 6, with top periods Week, Month and Ever.
		// Any other value leaves galleryType unchanged.
		switch (gallery) {

		case 0:
			galleryType = 0;
			break;
		case 1:
			galleryType = 1;
			break;
		case 5:
			galleryType = 5;
			break;
		case 2:
			galleryType = 6;
			TopGallery.getInstance().setPeriod("Week");
			break;
		case 3:
			galleryType = 6;
			TopGallery.getInstance().setPeriod("Month");
			break;
		case 4:
			galleryType = 6;
			TopGallery.getInstance().setPeriod("Ever");
			break;
		}
		if (galleryType != previousType) {
			for (Gallery g : (List<Gallery>) getAllGalleries())
				if (g.equals(getCurrentGallery()))
					g.refresh(true);
				else
					g.refresh(false);
		}
	}

	public final void loadImagesFrom(long id) {
		// This delegates to whichever gallery galleryType currently selects.
		getCurrentGallery().setCurrentById(id);
	}

	/**
	 * Gets the current image of the current gallery.
	 * 
	 * @return the image that is pointed by the navigator in the current active
	 *         gallery.
	 */
	public final GalleryImage getCurrentImage() {
		return getCurrentGallery().getCurrentImage();
	}

	/**
	 * Tells whether the current gallery is at its start.
	 */
	public final boolean isAtStart() {
		return getCurrentGallery().isAtStart();
	}

	/**
	 * Tells whether the current gallery is at its end.
	 */
	public final boolean isAtEnd() {
		return getCurrentGallery().isAtEnd();
	}

	public final int getCurrentGalleryCount() {
		return getCurrentGallery().size();
	}

	/**
	 * Moves the current gallery forward.
	 */
	public final void moveForward() {
		getCurrentGallery().moveForward();
	}

	/**
	 * Moves the current gallery back.
	 */
	public final void moveBack() {
		getCurrentGallery().moveBack();
	}

}

/*
 * Shows favourite images as thumbnail cells and loads each bitmap off the UI thread. getView
 * inflates a new cell on every call and starts a ThumbnailLoaderThread for it. That thread posts
 * its result through this adapter's handler, and a ThumbnailUpdateRunnable sets the image and
 * hides the spinner. The loader reads the thumbnail size fields and requests a third of each
 * dimension.
 */
package com.zalvarex.memedroid.adapters;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.AppHelper;
import com.zalvarex.memedroid.GalleryImage;

import java.util.List;

public final class FavoriteAdapter extends ArrayAdapter {

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds the
     * adapter. The adapter must therefore be created on the UI thread for the posted updates to
     * run there.
     */
    Handler handler = new FavoriteHandler(this);

    protected final Context context;
    protected final LayoutInflater inflater;
    protected int thumbnailWidth;
    protected int thumbnailHeight;

    public FavoriteAdapter(Context context,
                           List list,
                           int thumbnailWidth,
                           int thumbnailHeight) {
        // Resource 0 is passed because getView inflates favoritecell itself.
        super(context, 0, list);
        this.context = context;
        inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.thumbnailHeight = thumbnailHeight;
        this.thumbnailWidth = thumbnailWidth;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        // convertView is ignored, so each call inflates a new cell and a loader thread writes only
        // to the views of the cell it was started for.
        final View cell = inflater.inflate(R.layout.favoritecell, null);
        if (AppHelper.debugEnabled) {
            // Logs the parent's height before its width.
            Log.d("Demotivapp14", "parent=" + parent.getHeight() + "x" + parent.getWidth());
        }
        final GalleryImage item = (GalleryImage) getItem(position);
        final ImageView miniImage = ((ImageView) cell.findViewById(R.id.favorite_mini_image));
        final ProgressBar progressBar = (ProgressBar) cell.findViewById(R.id.progressBarMiniImage);
        new ThumbnailLoaderThread(this, item, miniImage, progressBar).start();

        return cell;
    }

}

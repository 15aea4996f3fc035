/*
 * Item click handler for the favorites grid that opens the tapped favorite in FavoriteGalleryUI.
 */
package com.zalvarex.memedroid.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zalvarex.memedroid.GalleryImage;

final class FavoriteItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{
    final FavoriteGridGalleryUI favoriteUi;

    FavoriteItemClickListener(final FavoriteGridGalleryUI favoriteUi)
    {
        this.favoriteUi = favoriteUi;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        // The adapter's items must be GalleryImage. The extra "favoriteid" carries the image id,
        // not the position or row id.
        GalleryImage image = (GalleryImage)adapterview.getAdapter().getItem(position);
        Intent intent = new Intent(favoriteUi, FavoriteGalleryUI.class);
        intent.putExtra("favoriteid", image.getImageId());
        favoriteUi.startActivity(intent);
    }
}

/*
 * A plain handler that carries its adapter; loader threads post thumbnail updates through it.
 */
package com.zalvarex.memedroid.adapters;

import android.os.Handler;

final class FavoriteHandler extends Handler {
    final FavoriteAdapter adapter;

    FavoriteHandler(final FavoriteAdapter adapter) {
        this.adapter = adapter;
    }

}

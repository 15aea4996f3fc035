/*
 * Restyles the icon menu item in the shared one-slot array with a dark grey background, light grey
 * text and the sans-serif typeface. It casts the view to TextView, so the item must be one.
 */
package com.zalvarex.memedroid.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

final class MenuItemStyleRunnable implements Runnable {

    final IconMenuInflaterFactory factory;

    private final View[]            inner;

    MenuItemStyleRunnable(IconMenuInflaterFactory factory, View[] inner) {
        this.factory = factory;
        this.inner = inner;
    }

    @Override
    public final void run() {
        inner[0].setBackgroundColor(Color.rgb(27,27,27));
        ((TextView)inner[0]).setTextColor(Color.rgb(163,163,163));
        ((TextView)inner[0]).setTypeface(Typeface.SANS_SERIF);
    }
}

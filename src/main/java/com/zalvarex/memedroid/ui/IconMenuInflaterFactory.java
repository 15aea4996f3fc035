/*
 * A LayoutInflater.Factory that handles only the platform's icon menu item view. It creates that
 * view itself and posts MenuItemStyleRunnable to restyle it. For every other tag it returns null,
 * so the inflater falls back to its normal creation.
 */
package com.zalvarex.memedroid.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

final class IconMenuInflaterFactory implements LayoutInflater.Factory {

    final MyAccountUI accountUI;

    IconMenuInflaterFactory(MyAccountUI accountUI) {
        this.accountUI = accountUI;
    }

    @Override
    public final View onCreateView(String viewName, Context context, AttributeSet attrs) {
        if (viewName.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView")) {
            View view = null;
            try {
                LayoutInflater li = this.accountUI.getLayoutInflater();
                // A one-slot array lets inflateSafely and MenuItemStyleRunnable work on the same
                // view reference that is returned below.
                final View[] inner = new View[1];
                try {
                    // A null prefix makes createView use viewName as the full class name.
                    inner[0] = li.createView(viewName, null, attrs);
                } catch (InflateException e) {
                    MyAccountUI.inflateSafely(viewName, attrs, li, inner);
                }
                (new Handler()).post(new MenuItemStyleRunnable(this, inner));
                // The posted restyle runs later on this thread's looper, after this method has
                // returned the view.
                view = inner[0];
            } catch (InflateException e) {
            } catch (ClassNotFoundException e) {
            }
            // Null when creation threw, which hands the item back to the inflater's default
            // creation.
            return view;
        } else return null;
    }
}

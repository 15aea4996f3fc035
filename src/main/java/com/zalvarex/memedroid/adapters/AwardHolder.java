/*
 * Caches the child views of one award row so that AwardAdapter can bind a recycled row without
 * repeating its findViewById lookups.
 */
package com.zalvarex.memedroid.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class AwardHolder{
    public TextView title;
    public TextView description;
    public TextView nextDescription;
    public TextView nextNextText;
    public View nextAwardGroup;
    public ImageView icon;
    public ProgressBar progressBar;
}

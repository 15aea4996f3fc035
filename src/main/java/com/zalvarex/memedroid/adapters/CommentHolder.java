/*
 * Holds the child views of one comment row so CommentAdapter can rebind a recycled row without new
 * lookups.
 */
package com.zalvarex.memedroid.adapters;

import android.widget.ImageButton;
import android.widget.TextView;

final class CommentHolder{
    public TextView rating;
    public TextView user;
    public TextView text;
    public TextView date;
    public ImageButton positiveButton;
    public ImageButton negativeButton;
}

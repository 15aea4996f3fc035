/*
 * Holds the two text views of one statistics row for reuse.
 */
package com.zalvarex.memedroid.adapters;

import android.widget.TextView;

final class StatHolder {
    public TextView title;
    public TextView value;
}

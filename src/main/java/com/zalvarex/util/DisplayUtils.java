/*
 * Converts dp to pixels with the screen density, adding 0.5 to round: 3dp at 1.5 gives 5px.
 */
package com.zalvarex.util;

import com.zalvarex.memedroid.App;

public final class DisplayUtils {

    public static int dpToPx(final float dp)
    {
        final float scale = App.getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

}

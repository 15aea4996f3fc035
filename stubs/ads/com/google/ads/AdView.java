/*
 * Stand-in for the ad SDK's banner view (the SDK itself is not available here). It is a plain,
 * empty view that takes a listener and a request and never loads or shows an ad.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the listener that would hear about ads. */
    public void setAdListener(AdListener listener) {
    }

    /** Takes the request; no ad is fetched. */
    public void loadAd(AdRequest request) {
    }
}

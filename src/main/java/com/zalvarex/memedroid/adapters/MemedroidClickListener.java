/*
 * Click handler for an award row. It opens a store listing through an ACTION_VIEW intent started
 * from the clicked view's context.
 */
package com.zalvarex.memedroid.adapters;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class MemedroidClickListener implements View.OnClickListener {
    final AwardAdapter adapter;

    MemedroidClickListener(final AwardAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * If no installed app can handle the intent, startActivity throws ActivityNotFoundException.
     */
    @Override
    public final void onClick(final View v) {
        // The award is earned by installing the sister app, so the row opens its market page.
        v.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://market.android.com/details?id=com.zalvarex.memedroid")));
    }
}

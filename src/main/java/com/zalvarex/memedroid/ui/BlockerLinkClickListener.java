/*
 * Opens the app's market listing when the blocker screen's link is clicked, by passing a view
 * intent for the URL from AppHelper to the activity.
 */
package com.zalvarex.memedroid.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zalvarex.memedroid.AppHelper;

final class BlockerLinkClickListener implements View.OnClickListener {

    BlockerLinkClickListener(final BlockerActivity blockerActivity) {
        this.activity = blockerActivity;
    }

    @Override
    public final void onClick(final View v) {
        final Uri uri = Uri.parse(AppHelper.getPackageMarketUrl());

        // ACTION_VIEW lets the system choose the app that handles the URL.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
    
    final BlockerActivity activity;

}

/*
 * Preference click handler that opens the app's market page: the URL string from AppHelper is
 * parsed to a Uri and sent as an ACTION_VIEW intent, and true marks the click as handled.
 */
package com.zalvarex.memedroid.ui;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.zalvarex.memedroid.AppHelper;

final class OpenUrlPreferenceListener implements Preference.OnPreferenceClickListener {
    final PreferencesUI preferencesUI;

    OpenUrlPreferenceListener(final PreferencesUI preferencesUI) {
        this.preferencesUI = preferencesUI;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        final Uri uri = Uri.parse(AppHelper.getPackageMarketUrl());
        preferencesUI.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        return true;
    }
}

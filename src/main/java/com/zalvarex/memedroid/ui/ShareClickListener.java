/*
 * Handles a preference click by starting an ACTION_SEND intent that carries AppHelper's share
 * text. The intent is started from the PreferencesUI the listener was built with.
 */
package com.zalvarex.memedroid.ui;

import android.content.Intent;
import android.preference.Preference;

import com.zalvarex.memedroid.AppHelper;

final class ShareClickListener implements Preference.OnPreferenceClickListener {
    final PreferencesUI preferencesUI;

    ShareClickListener(final PreferencesUI preferencesUI) {
        this.preferencesUI = preferencesUI;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        // Shares the app's link as plain text. Returning true marks the click as handled.
        final Intent intent = new Intent(Intent.ACTION_SEND);
        // The MIME type lets apps that accept plain text receive the send.
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, AppHelper.getShareAppText());
        preferencesUI.startActivity(intent);
        return true;
    }
}

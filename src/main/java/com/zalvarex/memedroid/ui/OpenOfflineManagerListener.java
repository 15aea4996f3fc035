/*
 * Preference click handler that opens OfflineManagerUI; it returns false, which tells the
 * preference framework the click was not consumed, so the preference's default click handling
 * still applies.
 */
package com.zalvarex.memedroid.ui;

import android.content.Intent;
import android.preference.Preference;

final class OpenOfflineManagerListener implements Preference.OnPreferenceClickListener {
    final PreferencesUI preferencesUI;

    OpenOfflineManagerListener(final PreferencesUI preferencesUI) {
        this.preferencesUI = preferencesUI;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        preferencesUI.startActivity(new Intent(preferencesUI, OfflineManagerUI.class));
        return false;
    }
}

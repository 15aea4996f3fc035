/*
 * Change listener whose accept-or-reject answer comes entirely from Settings.isOtherLanguageSet,
 * given the preference key and whether the new value's text is "true"; a false result leaves the
 * stored preference unchanged.
 */
package com.zalvarex.memedroid.ui;

import android.preference.Preference;

import com.zalvarex.memedroid.api.Settings;

final class PreferenceChangeSaver implements Preference.OnPreferenceChangeListener {
    final PreferencesUI preferencesUI;

    PreferenceChangeSaver(final PreferencesUI preferencesUI) {
        this.preferencesUI = preferencesUI;
    }

    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object value) {
        return Settings.getInstance().isOtherLanguageSet(preference.getKey(),
                value.toString().equals("true"));
    }
}

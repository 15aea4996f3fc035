/*
 * Change listener that blocks switching a preference on in the non-pro version: a new value whose
 * text is "true" is rejected and the premium dialog is shown, while switching off or any other
 * value is accepted. Returning false keeps the stored value unchanged.
 */
package com.zalvarex.memedroid.ui;

import android.preference.Preference;

import com.zalvarex.memedroid.AppHelper;

final class PreferenceChangeGuard implements Preference.OnPreferenceChangeListener {
    final PreferencesUI preferencesUI;

    PreferenceChangeGuard(final PreferencesUI preferencesUI) {
        this.preferencesUI = preferencesUI;
    }

    @Override
    public final boolean onPreferenceChange(final Preference pref, final Object newValue) {
        boolean result = true;
        if (newValue.toString().equals("true")) {
            if (!AppHelper.isProVersion()) {
                result = false;
                AppHelper.buildPremiumDialog(preferencesUI).show();
            }
        }
        return result;
    }
}

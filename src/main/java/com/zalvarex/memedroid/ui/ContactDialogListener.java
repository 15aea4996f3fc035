/*
 * Preference click handler that shows a contact confirmation dialog on the preferences screen;
 * Continue goes on to ContactSendListener, while Cancel has no listener and only closes the
 * dialog.
 */
package com.zalvarex.memedroid.ui;

import android.app.AlertDialog;
import android.preference.Preference;

import com.zalvarex.demotivapppro.R;

final class ContactDialogListener implements Preference.OnPreferenceClickListener {
    final PreferencesUI preferencesUI;

    ContactDialogListener(final PreferencesUI preferencesUI) {
        this.preferencesUI = preferencesUI;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        new AlertDialog.Builder(preferencesUI).setTitle(R.string.contact_dialog_title)
                .setMessage(R.string.contact_dialog_message)
                .setPositiveButton(R.string.continue_,
                        new ContactSendListener(this))
                .setNegativeButton(R.string.cancel, null)
                .show();
        // Returning true tells the preference framework the click was handled.
        return true;
    }
}

/*
 * Dialog button handler that opens PreferencesUI from the activity it was built with; the dialog
 * and button index are ignored, so every button it is attached to behaves the same.
 */
package com.zalvarex.memedroid.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class OpenPreferencesListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    OpenPreferencesListener(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        activity.startActivity(new Intent(activity, PreferencesUI.class));
    }
}

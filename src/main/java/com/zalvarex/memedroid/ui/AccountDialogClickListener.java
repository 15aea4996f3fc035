/*
 * Pressing the dialog button opens a new registration dialog built by
 * MyAccountUI.createRegisterDialog on the stored activity, with nothing prefilled. Any Activity
 * can be used, not only the account screen.
 */
package com.zalvarex.memedroid.ui;

import android.app.Activity;
import android.content.DialogInterface;

final class AccountDialogClickListener implements DialogInterface.OnClickListener {

    private final Activity activity;

    AccountDialogClickListener (Activity activity) {this.activity = activity;}

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MyAccountUI.createRegisterDialog(activity, null, null, null).show();
    }
}

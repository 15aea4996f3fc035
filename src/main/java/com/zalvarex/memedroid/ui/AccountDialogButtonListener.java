/*
 * Opens a fresh registration dialog from MyAccountUI.createRegisterDialog on the held account
 * screen each time the view is tapped, passing null for all three prefill arguments.
 */
package com.zalvarex.memedroid.ui;

import android.view.View;

final class AccountDialogButtonListener implements View.OnClickListener {

    final MyAccountUI accountUI;

    AccountDialogButtonListener(MyAccountUI accountUI) {
        this.accountUI = accountUI;
    }

    @Override
    public final void onClick(View v) {
        MyAccountUI.createRegisterDialog(accountUI, null, null, null).show();
    }
}

/*
 * Starts a logout from the account screen. It shows a logout progress dialog and hands it to
 * LogoutThread, which does the work off the UI thread and later dismisses it.
 */
package com.zalvarex.memedroid.ui;

import android.app.ProgressDialog;
import android.view.View;

import com.zalvarex.demotivapppro.R;

final class LogoutClickListener implements View.OnClickListener {

    final MyAccountUI accountUI;

    LogoutClickListener(MyAccountUI accountUI) {
        this.accountUI = accountUI;
    }

    @Override
    public final void onClick(View v) {
        final ProgressDialog pd = ProgressDialog.show(this.accountUI, null, this.accountUI.getString(R.string.logout_wait_message));
        new LogoutThread(this, pd).start();
    }
}

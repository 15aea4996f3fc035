package com.zalvarex.memedroid.ui;

import android.app.ProgressDialog;
import android.view.View;

import com.zalvarex.demotivapppro.R;

final class LoginButtonClickListener implements View.OnClickListener {

    final MyAccountUI accountUI;

    LoginButtonClickListener(MyAccountUI accountUI) {
        this.accountUI = accountUI;
    }

    @Override
    public final void onClick(View v) {
        // loginRunning stays set until the login thread ends, so repeated taps start no second thread.
        // The progress dialog can be cancelled, but the login still finishes.
        if (!this.accountUI.loginRunning) {
            this.accountUI.loginRunning = true;
            final ProgressDialog pd = ProgressDialog.show(accountUI, null, this.accountUI.getString(R.string.login_wait_message));
            pd.setCancelable(true);
            new LoginButtonThread(this, pd).start();
        }
    }
}

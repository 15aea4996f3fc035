/*
 * Builds and shows the change-password dialog when a view is tapped. The changepassword layout is
 * inflated once and given to ChangePasswordSendListener, so the background thread later reads the
 * three password fields from that same view. Cancel goes to ChangePasswordCancelListener.
 */
package com.zalvarex.memedroid.ui;

import android.app.AlertDialog;
import android.view.View;

import com.zalvarex.demotivapppro.R;

final class ChangePasswordClickListener implements View.OnClickListener {

    final MyAccountUI   accountUI;

    ChangePasswordClickListener(MyAccountUI accountUI) {
        this.accountUI = accountUI;
    }

    @Override
    public final void onClick(View v) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this.accountUI);
        // A null root means the layout is not attached to a parent here; the alert becomes its
        // parent through setView.
        View inner = this.accountUI.getLayoutInflater().inflate(R.layout.changepassword, null, false);
        alert.setTitle(accountUI.getString(R.string.login_change_password));
        alert.setView(inner);
        alert.setPositiveButton(accountUI.getString(R.string.send), new ChangePasswordSendListener(this, inner));
        alert.setNegativeButton(accountUI.getString(R.string.cancel), new ChangePasswordCancelListener(this));
        alert.show();
    }
}

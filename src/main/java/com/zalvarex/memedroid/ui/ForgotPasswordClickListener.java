/*
 * Builds the password-recovery prompt in code. It is a single right-aligned email field inside a
 * padded LinearLayout. Send hands the field to ForgotPasswordSendListener, which does the request
 * off the UI thread, and Cancel has no listener, so it only closes the dialog.
 */
package com.zalvarex.memedroid.ui;

import android.app.AlertDialog;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalvarex.demotivapppro.R;

final class ForgotPasswordClickListener implements View.OnClickListener {

    final MyAccountUI accountUI;

    ForgotPasswordClickListener(MyAccountUI accountUI) {
        this.accountUI = accountUI;
    }

    @Override
    public final void onClick(View v) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this.accountUI);
        EditText editText = new EditText(this.accountUI);
        editText.setGravity(Gravity.RIGHT);
        LinearLayout.LayoutParams lpEditText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        editText.setLayoutParams(lpEditText);
        // The email-address variation gives the keyboard an email layout; it does not check the
        // text, which ForgotPasswordThread does later.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        int dpsPadding = 16;
        float scale = this.accountUI.getResources().getDisplayMetrics().density;
        // Converts 16 dp to pixels and rounds to the nearest pixel. At density 1.5 this is 16 ×
        // 1.5 + 0.5 = 24.5, cut to 24; at density 2.0 it is 32.5, cut to 32.
        int pixelsPadding = (int)((float)dpsPadding * scale + 0.5F);
        LinearLayout linearLayout = new LinearLayout(this.accountUI);
        linearLayout.setPadding(pixelsPadding, pixelsPadding, pixelsPadding, pixelsPadding);
        linearLayout.addView(editText);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(linearLayoutParams);
        alert.setTitle(this.accountUI.getString(R.string.login_recover_ask_email));
        alert.setView(linearLayout);
        alert.setPositiveButton(this.accountUI.getString(R.string.send_pass_email), new ForgotPasswordSendListener(this, editText));
        alert.setNegativeButton(this.accountUI.getString(R.string.cancel), null);
        alert.show();
        // Focus is requested after show(), once the dialog's views are on screen.
        editText.requestFocus();
    }
}

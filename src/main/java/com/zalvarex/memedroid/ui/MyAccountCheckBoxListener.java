/*
 * Click handler for the account screen's remember-password checkbox that writes the box's state to
 * Settings on every click.
 */
package com.zalvarex.memedroid.ui;

import android.view.View;
import android.widget.CheckBox;

import com.zalvarex.memedroid.api.Settings;

final class MyAccountCheckBoxListener
    implements android.view.View.OnClickListener
{
    final MyAccountUI myAccountUi;
    private final CheckBox checkBox;

    MyAccountCheckBoxListener(final MyAccountUI myAccountUi, CheckBox checkbox)
    {
        this.myAccountUi = myAccountUi;
        checkBox = checkbox;
    }

    @Override
    public final void onClick(View view)
    {
        // A CheckBox toggles before its click listener runs, so the stored value matches the state
        // the user now sees.
        Settings.getInstance().setRememberPass(checkBox.isChecked());
    }
}

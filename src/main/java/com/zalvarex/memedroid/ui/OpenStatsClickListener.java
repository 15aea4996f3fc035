/*
 * Click handler on the account screen that opens StatsUI with an explicit intent started from the
 * account activity.
 */
package com.zalvarex.memedroid.ui;

import android.content.Intent;
import android.view.View;

final class OpenStatsClickListener implements View.OnClickListener {
    final MyAccountUI accountUI;

    OpenStatsClickListener(final MyAccountUI accountUI) {
        this.accountUI = accountUI;
    }

    @Override
    public final void onClick(final View v) {
        accountUI.startActivity(new Intent(accountUI, StatsUI.class));
    }
}

/*
 * Click handler on the account screen that opens AchievementsUI with an explicit intent, using the
 * account activity as both context and launcher.
 */
package com.zalvarex.memedroid.ui;

import android.content.Intent;
import android.view.View;

final class OpenAchievementsClickListener implements View.OnClickListener {
    final MyAccountUI accountUI;

    OpenAchievementsClickListener(final MyAccountUI accountUI) {
        this.accountUI = accountUI;
    }

    @Override
    public final void onClick(final View v) {
        accountUI.startActivity(new Intent(accountUI, AchievementsUI.class));
    }
}

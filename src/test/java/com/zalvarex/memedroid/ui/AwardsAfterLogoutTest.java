/*
 * Checks that the two sister-app awards stay unearned for a user who signs in after another user
 * has logged out, even after the app's statics are rebuilt. A guest first sees the achievements
 * screen's empty message. Two users then sign in one after the other, and the stats are saved to
 * the local store. StatsManager's singleton is then cleared by reflection, so the next screen
 * starts as a new process would. Both award rows must show their not-earned icons, and tapping one
 * opens a view of the sister app's page.
 */
package com.zalvarex.memedroid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zalvarex.achievement.StatsManager;
import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.AppHelper;
import com.zalvarex.memedroid.NewUser;
import com.zalvarex.memedroid.api.LocalStore;

/** J12 across accounts: the sister-app awards stay unearned for the next user, also after a restart. */
@RunWith(RobolectricTestRunner.class)
public class AwardsAfterLogoutTest {

    @Test
    public void nextUserAfterRestartHasNotEarnedTheSisterAppAwards() throws Exception {
        final AchievementsUI guest = Robolectric.buildActivity(AchievementsUI.class).setup().get();
        assertEquals(View.VISIBLE, guest.findViewById(R.id.emptyMessage).getVisibility());

        NewUser.signIn("leaving");
        AppHelper.getAccount().logout();
        NewUser.signIn("arriving");
        LocalStore.getInstance().saveStats(StatsManager.getStats()); // what FlushThread does
        // a new process: same database, fresh statics
        final Field instance = StatsManager.class.getDeclaredField("instance");
        // The field is private, so access checks must be lifted before it can be written; the
        // target is null because the field is static.
        instance.setAccessible(true);
        instance.set(null, null);

        final ListView list = Robolectric.buildActivity(AchievementsUI.class).setup().get().getListView();
        final View gif = StatsAwardsTest.row(list, "Gif fan");
        assertEquals(R.drawable.achievement_no_ohmygif, StatsAwardsTest.icon(gif));
        assertEquals(R.drawable.achievement_no_memedroid, StatsAwardsTest.icon(StatsAwardsTest.row(list, "Gallery fan")));
        gif.performClick(); // the unearned row leads to the sister app's page
        final Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // Only the end of the data is checked: the page must give the sister app's package as its
        // id parameter.
        assertTrue(page.getDataString().endsWith("id=com.zalvarex.ohmygif"));
    }
}

/*
 * Signs in a new user and casts one vote so the user has a score, then opens the ranking screen
 * and checks every table row once the progress bar is gone. Each row must carry its 1-based
 * position and the flag expected for its login. Only the signed-in user's row is red and bold, and
 * has its score checked. The nine logins are compared as a set.
 */
package com.zalvarex.memedroid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.AppHelper;
import com.zalvarex.memedroid.NewUser;
import com.zalvarex.memedroid.TestServer;
import com.zalvarex.memedroid.api.ServerApi;

import imageboard.ImageBoardServer;

/** J13: the stand-in's ranking as a table, the signed-in user's row highlighted. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {

    @Test
    public void tableListsTheUsersAndHighlightsTheSignedInOne() {
        // The signed-in user's row is recognised below by the login text Ranker.
        NewUser.signIn("ranker");
        // The vote must return 0; after it, the user's row shows a score of 2.
        assertEquals(0, ServerApi.voteImage(AppHelper.getAccount().getUserId(), AppHelper.getAccount().getPassword(),
                ImageBoardServer.FIRST_IMAGE_ID, 1));
        final RankingUI ranking = Robolectric.buildActivity(RankingUI.class).setup().get();
        // The progress bar being gone marks the ranking as loaded and the table as filled.
        TestServer.waitFor(() -> ranking.findViewById(R.id.ranking_progress_bar).getVisibility() == View.GONE);

        final TableLayout table = (TableLayout) ranking.findViewById(R.id.ranking_table);
        final List<String> logins = new ArrayList<>();
        // Expected flag resource per seeded login; eight pairs, within Map.of's limit of ten.
        final Map<String, Integer> flags = Map.of("Brisco", R.drawable.flag_es, "Marta", R.drawable.flag_es, "Joao", R.drawable.flag_pt,
                "Giulia", R.drawable.flag_it, "Amelie", R.drawable.flag_fr, "Kasia", R.drawable.flag_pl, "Tom", R.drawable.flag_gb,
                "Ana", R.drawable.flag_mx);
        // Resolves the color resource to an int, so it can be compared with the login's current
        // text color.
        final int red = ranking.getResources().getColor(R.color.red_demotivapp);
        for (int i = 0; i < table.getChildCount(); i++) {
            final View row = table.getChildAt(i);
            final TextView login = (TextView) row.findViewById(R.id.ranking_login);
            logins.add(login.getText().toString());
            // Positions run from 1, following the row order in the table.
            assertEquals(String.valueOf(i + 1), ((TextView) row.findViewById(R.id.ranking_position)).getText().toString());
            final boolean own = login.getText().toString().equals("Ranker");
            // each seeded user's country has its flag; the new user's (none sent here) has none
            assertEquals(own ? R.drawable.flag_error : (int) flags.get(login.getText().toString()),
                    shadowOf(((ImageView) row.findViewById(R.id.ranking_country_flag)).getDrawable()).getCreatedFromResId());
            // The color is compared as an int. The typeface is compared by object identity with
            // DEFAULT_BOLD.
            assertEquals(own, login.getCurrentTextColor() == red);
            assertEquals(own, login.getTypeface() == Typeface.DEFAULT_BOLD);
            if (own)
                assertEquals("2", ((TextView) row.findViewById(R.id.ranking_score)).getText().toString());
        }
        // Eight seeded users plus the signed-in one.
        assertEquals(9, logins.size());
        assertTrue(logins.containsAll(List.of("Brisco", "Marta", "Joao", "Giulia", "Amelie", "Kasia", "Tom", "Ana", "Ranker")));
    }
}

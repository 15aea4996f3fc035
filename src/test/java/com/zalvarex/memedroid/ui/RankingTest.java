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
        NewUser.signIn("ranker");
        assertEquals(0, ServerApi.voteImage(AppHelper.getAccount().getUserId(), AppHelper.getAccount().getPassword(),
                ImageBoardServer.FIRST_IMAGE_ID, 1));
        final RankingUI ranking = Robolectric.buildActivity(RankingUI.class).setup().get();
        TestServer.waitFor(() -> ranking.findViewById(R.id.ranking_progress_bar).getVisibility() == View.GONE);

        final TableLayout table = (TableLayout) ranking.findViewById(R.id.ranking_table);
        final List<String> logins = new ArrayList<>();
        final int red = ranking.getResources().getColor(R.color.red_demotivapp);
        for (int i = 0; i < table.getChildCount(); i++) {
            final View row = table.getChildAt(i);
            final TextView login = (TextView) row.findViewById(R.id.ranking_login);
            logins.add(login.getText().toString());
            assertEquals(String.valueOf(i + 1), ((TextView) row.findViewById(R.id.ranking_position)).getText().toString());
            // no country has its own flag here, so every row shows the placeholder
            assertEquals(R.drawable.flag_error, shadowOf(((ImageView) row.findViewById(R.id.ranking_country_flag)).getDrawable()).getCreatedFromResId());
            final boolean own = login.getText().toString().equals("Ranker");
            assertEquals(own, login.getCurrentTextColor() == red);
            assertEquals(own, login.getTypeface() == Typeface.DEFAULT_BOLD);
            if (own)
                assertEquals("2", ((TextView) row.findViewById(R.id.ranking_score)).getText().toString());
        }
        assertEquals(9, logins.size());
        assertTrue(logins.containsAll(List.of("Brisco", "Marta", "Joao", "Giulia", "Amelie", "Kasia", "Tom", "Ana", "Ranker")));
    }
}

/*
 * Loads the ranking for a RankingUI in the background and then fills its table. onPreExecute shows
 * the container and progress bar on the UI thread. doInBackground fetches the JSON into
 * rankingUI.json. onPostExecute parses it into the table, or hides the container when nothing came
 * back.
 */
package com.zalvarex.memedroid.ui;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TableLayout;

import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.AppHelper;
import com.zalvarex.memedroid.UserSession;
import com.zalvarex.memedroid.api.ServerApi;

final class RankingLoadTask extends AsyncTask {

    RankingLoadTask(final RankingUI rankingUI) {
        this.rankingUI = rankingUI;
    }

    @Override
    protected final Object doInBackground(final Object... params) {
        // An existing json is reused, so running the task again after a successful load makes no
        // network call.
        if (rankingUI.json == null) {
            // Unauthenticated requests send UserSession.ZERO_ID and leave userLogin unchanged.
            long userId = UserSession.ZERO_ID;
            if (AppHelper.getAccount().isAuthenticated()) {
                userId = AppHelper.getAccount().getUserId();
                rankingUI.userLogin = AppHelper.getAccount().getLogin();
            }
            rankingUI.json = ServerApi.getRanking(userId);
        }
        return null;
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected final void onPostExecute(final Object result) {
        super.onPostExecute(result);
        if (rankingUI.json != null) {
            if (AppHelper.debugEnabled) { Log.d("Demotivapprank", "server_response!=null"); }
            final TableLayout tableLayout = (TableLayout) rankingUI.findViewById(R.id.ranking_table);
            // Old rows are cleared before parsing, so a second run does not add its rows after the
            // earlier ones.
            tableLayout.removeAllViews();
            RankingUI.parseRanking(rankingUI);
        } else {
            if (AppHelper.debugEnabled) { Log.d("Demotivapprank", "server_response==null"); }
            rankingUI.hideRankingContainer();
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        rankingUI.findViewById(R.id.ranking_container).setVisibility(View.VISIBLE);
        rankingUI.findViewById(R.id.ranking_progress_bar).setVisibility(View.VISIBLE);
    }

    final RankingUI rankingUI;

}

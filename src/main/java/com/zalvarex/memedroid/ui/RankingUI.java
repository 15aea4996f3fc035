/*
 * Shows a leaderboard as table rows built from a JSON document. Each onResume starts a
 * RankingLoadTask with this activity. parseRanking reads the activity's json field, adds one row
 * per entry through addRankingRow, then hides the progress bar. If the array is empty or the JSON
 * cannot be read, it hides the whole ranking container instead. The row whose login matches
 * userLogin is drawn bold and in red, and an options-menu item opens a dialog explaining the score
 * scale.
 */
package com.zalvarex.memedroid.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.AppHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankingUI extends Activity {

    /**
     * Ranking document in the shape parseRanking expects: an object whose ranking array holds
     * entries with position, country, login and score, each written as a string. org.json's getInt
     * and getLong convert numeric strings, so a score of "1238" reads as 1238.
     */
    public static String rankingJson = "{\"ranking\":[{\"position\":\"1\",\"country\":\"ES\",\"login\":\"Brisco\",\"score\":\"1238\"},{\"position\":\"2\",\"country\":\"CL\",\"login\":\"Dunmore\",\"score\":\"1152\"},{\"position\":\"3\",\"country\":\"CA\",\"login\":\"Fenwick\",\"score\":\"1004\"},{\"position\":\"4\",\"country\":\"US\",\"login\":\"Jack Sparrow\",\"score\":\"986\"},{\"position\":\"5\",\"country\":\"US\",\"login\":\"Angelina Jolie\",\"score\":\"872\"},{\"position\":\"6\",\"country\":\"ES\",\"login\":\"Harlow\",\"score\":\"723\"},{\"position\":\"7\",\"country\":\"ES\",\"login\":\"Kestrel\",\"score\":\"634\"},{\"position\":\"8\",\"country\":\"US\",\"login\":\"Orwin\",\"score\":\"523\"},{\"position\":\"9\",\"country\":\"CL\",\"login\":\"Login74\",\"score\":\"455\"},{\"position\":\"10\",\"country\":\"US\",\"login\":\"Login94\",\"score\":\"450\"},{\"position\":\"11\",\"country\":\"ES\",\"login\":\"Login9\",\"score\":\"445\"},{\"position\":\"12\",\"country\":\"US\",\"login\":\"Login40\",\"score\":\"440\"},{\"position\":\"13\",\"country\":\"CA\",\"login\":\"Login76\",\"score\":\"435\"},{\"position\":\"14\",\"country\":\"CA\",\"login\":\"Login34\",\"score\":\"430\"},{\"position\":\"15\",\"country\":\"CA\",\"login\":\"Login42\",\"score\":\"425\"},{\"position\":\"16\",\"country\":\"US\",\"login\":\"Login7\",\"score\":\"420\"},{\"position\":\"17\",\"country\":\"CL\",\"login\":\"Login88\",\"score\":\"415\"},{\"position\":\"18\",\"country\":\"CA\",\"login\":\"Login89\",\"score\":\"410\"},{\"position\":\"19\",\"country\":\"ES\",\"login\":\"Login7\",\"score\":\"405\"},{\"position\":\"20\",\"country\":\"CL\",\"login\":\"Login79\",\"score\":\"400\"},{\"position\":\"21\",\"country\":\"US\",\"login\":\"Login15\",\"score\":\"395\"},{\"position\":\"22\",\"country\":\"CL\",\"login\":\"Login37\",\"score\":\"390\"},{\"position\":\"23\",\"country\":\"CA\",\"login\":\"Login99\",\"score\":\"385\"},{\"position\":\"24\",\"country\":\"US\",\"login\":\"Login7\",\"score\":\"380\"},{\"position\":\"25\",\"country\":\"ES\",\"login\":\"Login84\",\"score\":\"375\"},{\"position\":\"26\",\"country\":\"US\",\"login\":\"Login49\",\"score\":\"370\"},{\"position\":\"27\",\"country\":\"ES\",\"login\":\"Login45\",\"score\":\"365\"},{\"position\":\"28\",\"country\":\"ES\",\"login\":\"Login44\",\"score\":\"360\"},{\"position\":\"29\",\"country\":\"CL\",\"login\":\"Login45\",\"score\":\"355\"},{\"position\":\"30\",\"country\":\"ES\",\"login\":\"Login31\",\"score\":\"350\"},{\"position\":\"31\",\"country\":\"CL\",\"login\":\"Login19\",\"score\":\"345\"},{\"position\":\"32\",\"country\":\"CA\",\"login\":\"Login73\",\"score\":\"340\"},{\"position\":\"33\",\"country\":\"US\",\"login\":\"Login27\",\"score\":\"335\"},{\"position\":\"34\",\"country\":\"CA\",\"login\":\"Login68\",\"score\":\"330\"},{\"position\":\"35\",\"country\":\"CA\",\"login\":\"Login36\",\"score\":\"325\"},{\"position\":\"36\",\"country\":\"ES\",\"login\":\"Login11\",\"score\":\"320\"},{\"position\":\"37\",\"country\":\"CA\",\"login\":\"Login23\",\"score\":\"315\"},{\"position\":\"38\",\"country\":\"ES\",\"login\":\"Login24\",\"score\":\"310\"},{\"position\":\"39\",\"country\":\"US\",\"login\":\"Login79\",\"score\":\"305\"},{\"position\":\"40\",\"country\":\"ES\",\"login\":\"Login68\",\"score\":\"300\"},{\"position\":\"41\",\"country\":\"CL\",\"login\":\"Login53\",\"score\":\"295\"},{\"position\":\"42\",\"country\":\"US\",\"login\":\"Login98\",\"score\":\"290\"},{\"position\":\"43\",\"country\":\"US\",\"login\":\"Login83\",\"score\":\"285\"},{\"position\":\"44\",\"country\":\"CL\",\"login\":\"Login70\",\"score\":\"280\"},{\"position\":\"45\",\"country\":\"US\",\"login\":\"Login70\",\"score\":\"275\"},{\"position\":\"46\",\"country\":\"CA\",\"login\":\"Login98\",\"score\":\"270\"},{\"position\":\"47\",\"country\":\"CL\",\"login\":\"Login2\",\"score\":\"265\"},{\"position\":\"48\",\"country\":\"US\",\"login\":\"Login13\",\"score\":\"260\"},{\"position\":\"49\",\"country\":\"US\",\"login\":\"Login61\",\"score\":\"255\"},{\"position\":\"50\",\"country\":\"CA\",\"login\":\"Login26\",\"score\":\"250\"},{\"position\":\"51\",\"country\":\"CA\",\"login\":\"Login79\",\"score\":\"245\"},{\"position\":\"52\",\"country\":\"CL\",\"login\":\"Login1\",\"score\":\"240\"},{\"position\":\"53\",\"country\":\"CL\",\"login\":\"Login95\",\"score\":\"235\"},{\"position\":\"54\",\"country\":\"CA\",\"login\":\"Login71\",\"score\":\"230\"},{\"position\":\"55\",\"country\":\"US\",\"login\":\"Login64\",\"score\":\"225\"},{\"position\":\"56\",\"country\":\"US\",\"login\":\"Login86\",\"score\":\"220\"},{\"position\":\"57\",\"country\":\"ES\",\"login\":\"Login21\",\"score\":\"215\"},{\"position\":\"58\",\"country\":\"CL\",\"login\":\"Login18\",\"score\":\"210\"},{\"position\":\"59\",\"country\":\"CL\",\"login\":\"Login8\",\"score\":\"205\"},{\"position\":\"60\",\"country\":\"ES\",\"login\":\"Login24\",\"score\":\"200\"},{\"position\":\"61\",\"country\":\"CL\",\"login\":\"Login98\",\"score\":\"195\"},{\"position\":\"62\",\"country\":\"CA\",\"login\":\"Login87\",\"score\":\"190\"},{\"position\":\"63\",\"country\":\"ES\",\"login\":\"Login0\",\"score\":\"185\"},{\"position\":\"64\",\"country\":\"ES\",\"login\":\"Login19\",\"score\":\"180\"},{\"position\":\"65\",\"country\":\"US\",\"login\":\"Login37\",\"score\":\"175\"},{\"position\":\"66\",\"country\":\"US\",\"login\":\"Login58\",\"score\":\"170\"},{\"position\":\"67\",\"country\":\"CA\",\"login\":\"Login44\",\"score\":\"165\"},{\"position\":\"68\",\"country\":\"US\",\"login\":\"Login64\",\"score\":\"160\"},{\"position\":\"69\",\"country\":\"CA\",\"login\":\"Login30\",\"score\":\"155\"},{\"position\":\"70\",\"country\":\"ES\",\"login\":\"Login92\",\"score\":\"150\"},{\"position\":\"71\",\"country\":\"ES\",\"login\":\"Login87\",\"score\":\"145\"},{\"position\":\"72\",\"country\":\"ES\",\"login\":\"Login26\",\"score\":\"140\"},{\"position\":\"73\",\"country\":\"CA\",\"login\":\"Login9\",\"score\":\"135\"},{\"position\":\"74\",\"country\":\"CL\",\"login\":\"Login83\",\"score\":\"130\"},{\"position\":\"75\",\"country\":\"US\",\"login\":\"Login40\",\"score\":\"125\"},{\"position\":\"76\",\"country\":\"US\",\"login\":\"Login93\",\"score\":\"120\"},{\"position\":\"77\",\"country\":\"CA\",\"login\":\"Login15\",\"score\":\"115\"},{\"position\":\"78\",\"country\":\"US\",\"login\":\"Login31\",\"score\":\"110\"},{\"position\":\"79\",\"country\":\"CL\",\"login\":\"Login17\",\"score\":\"105\"},{\"position\":\"80\",\"country\":\"ES\",\"login\":\"Login26\",\"score\":\"100\"},{\"position\":\"81\",\"country\":\"US\",\"login\":\"Login38\",\"score\":\"95\"},{\"position\":\"82\",\"country\":\"CL\",\"login\":\"Login98\",\"score\":\"90\"},{\"position\":\"83\",\"country\":\"CA\",\"login\":\"Login3\",\"score\":\"85\"},{\"position\":\"84\",\"country\":\"CA\",\"login\":\"Login90\",\"score\":\"80\"},{\"position\":\"85\",\"country\":\"ES\",\"login\":\"Login11\",\"score\":\"75\"},{\"position\":\"86\",\"country\":\"US\",\"login\":\"Login60\",\"score\":\"70\"},{\"position\":\"87\",\"country\":\"US\",\"login\":\"Login40\",\"score\":\"65\"},{\"position\":\"88\",\"country\":\"CL\",\"login\":\"Login6\",\"score\":\"60\"},{\"position\":\"89\",\"country\":\"CA\",\"login\":\"Login27\",\"score\":\"55\"},{\"position\":\"90\",\"country\":\"CL\",\"login\":\"Login56\",\"score\":\"50\"},{\"position\":\"91\",\"country\":\"ES\",\"login\":\"Login96\",\"score\":\"45\"},{\"position\":\"92\",\"country\":\"US\",\"login\":\"Login21\",\"score\":\"40\"},{\"position\":\"93\",\"country\":\"ES\",\"login\":\"Login46\",\"score\":\"35\"},{\"position\":\"94\",\"country\":\"US\",\"login\":\"Login79\",\"score\":\"30\"},{\"position\":\"95\",\"country\":\"US\",\"login\":\"Login81\",\"score\":\"25\"},{\"position\":\"96\",\"country\":\"ES\",\"login\":\"Login63\",\"score\":\"20\"},{\"position\":\"97\",\"country\":\"CL\",\"login\":\"Login46\",\"score\":\"15\"},{\"position\":\"98\",\"country\":\"ES\",\"login\":\"Login85\",\"score\":\"10\"},{\"position\":\"99\",\"country\":\"CA\",\"login\":\"Login39\",\"score\":\"5\"},{\"position\":\"100\",\"country\":\"CA\",\"login\":\"Login2\",\"score\":\"0\"}]}";

    /**
     * Source text that parseRanking parses; it must be set on the instance passed to parseRanking
     * before that call, or parsing fails and the container is hidden.
     */
    String json = null;

    /**
     * Key names used by parseRanking to read the document; they must match the JSON field names
     * exactly, including the top-level array name.
     */
    static String keyRanking = "ranking";
    static String keyPosition = "position";
    static String keyLogin = "login";
    static String keyCountry = "country";
    static String keyScore = "score";
    /**
     * Compared case-insensitively with each row's login to choose the row to highlight; left empty
     * here.
     */
    String userLogin = "";

    /**
     * Uses GONE, so the container also stops taking layout space, unlike INVISIBLE.
     */
    final void hideRankingContainer() {
        findViewById(R.id.ranking_container).setVisibility(View.GONE);
    }

    /**
     * Builds one row from the rankingrow layout and appends it to ranking_table, so rows appear in
     * the order the calls are made.
     */
    final void addRankingRow(int position, String country, String login, long score) {
        boolean isCurrentUser = false;
        if (AppHelper.debugEnabled) {
            Log.d("Demotivapp0", "Adding " + position + " , " + country + " , " + login + " , " + score);
        }

        // Uppercases only the first character, and only for logins longer than two characters:
        // "abc" becomes "Abc" while "ab" stays as is. The highlight test below ignores case, so
        // this step does not change which row matches.
        if (login != null && login.length() > 2) {
            StringBuilder capitalized = new StringBuilder(String.valueOf(login.substring(0, 1).toUpperCase()));
            login = capitalized.append(login.substring(1)).toString();
        }

        if (login.toLowerCase().equals(userLogin.toLowerCase())) {
            isCurrentUser = true;
        }

        // Inflated without a parent and not attached; the addView call at the end attaches it to
        // the table.
        View row = this.getLayoutInflater().inflate(R.layout.rankingrow, null, false);
        TextView positionView = (TextView)row.findViewById(R.id.ranking_position);
        positionView.setText(String.valueOf(position));
        ImageView flagView = (ImageView)row.findViewById(R.id.ranking_country_flag);
        // The resource name comes from the lower-cased country code, so "CL" looks up drawable
        // flag_cl in the package from AppHelper.getPackageName(). getIdentifier returns 0 when no
        // such drawable exists, and that selects flag_error.
        int flagId = this.getResources().getIdentifier("flag_" + country.toLowerCase(), "drawable", AppHelper.getPackageName());
        if (flagId != 0) {
            flagView.setImageResource(flagId);
        } else {
            flagView.setImageResource(R.drawable.flag_error);
        }

        TextView loginView = (TextView)row.findViewById(R.id.ranking_login);
        loginView.setText(login);
        TextView scoreView = (TextView)row.findViewById(R.id.ranking_score);
        scoreView.setText(String.valueOf(score));
        if (isCurrentUser) {
            // Highlight the row of the logged-in user
            TextView[] views = new TextView[]{positionView, loginView, scoreView};
            // The same bold typeface and colour go on the position, login and score texts; the
            // flag image is left unchanged.
            int count = views.length;
            int i = 0;

            while(i < count) {
                TextView view = views[i];
                view.setTypeface(Typeface.DEFAULT_BOLD);
                view.setTextColor(this.getResources().getColor(R.color.red_demotivapp));
                ++i;
            }
        }

        ((TableLayout)this.findViewById(R.id.ranking_table)).addView(row);
    }

    /**
     * Works on the activity passed in rather than on an instance of its own, and has three
     * outcomes. A non-empty array adds every row and hides the progress bar. An empty array hides
     * the container. A JSONException, from unparsable text, a missing ranking key, or a missing or
     * unconvertible field, also hides the container, and any rows added before the failing entry
     * stay in the table.
     */
    static void parseRanking(RankingUI ui) {
        try {
            if (AppHelper.debugEnabled) {
                Log.d("Demotivapprank", "parsing JSON answer");
            }
            JSONArray ranking = new JSONObject(ui.json).getJSONArray(keyRanking);
            if (ranking.length() > 0) {
                for (int i = 0; i < ranking.length(); i++) {
                    JSONObject entry = ranking.getJSONObject(i);
                    ui.addRankingRow(entry.getInt(keyPosition), entry.getString(keyCountry), entry.getString(keyLogin),
                            entry.getLong(keyScore));
                }
                // Only the success path hides the progress bar; the other two paths hide the whole
                // container instead.
                ui.findViewById(R.id.ranking_progress_bar).setVisibility(View.GONE);
                return;
            }
            if (AppHelper.debugEnabled) {
                Log.d("Demotivapprank", "ranking lenght<=0");
            }
            ui.hideRankingContainer();
        } catch (JSONException e) {
            e.printStackTrace();
            ui.hideRankingContainer();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ranking);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the one matched in onOptionsItemSelected; returning true lets the menu be
        // shown.
        menu.add(0, 0x1, 0, getString(R.string.ranking_scale)).setIcon(R.drawable.ic_menu_icon_howtoscore);
        return true;
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch(item.getItemId()) {
            // The dialog body is the inflated explanation table, and the OK button's null listener
            // just dismisses the dialog.
            case 0x1:
                (new android.app.AlertDialog.Builder(this))
                        .setView(getLayoutInflater().inflate(R.layout.ranking_explanation_table, null))
                        .setTitle(R.string.ranking_scale)
                        .setPositiveButton(R.string.ok, null)
                        .show();
                break;
            default:
                // Unknown ids return false so the framework keeps looking for another handler.
                handled = false;
        }

        return handled;
    }

    protected void onPause() {
        super.onPause();
        // Balances the AppHelper.onActivityStarted call made in onResume.
        AppHelper.onActivityPaused();
    }

    protected void onResume() {
        super.onResume();
        this.getApplicationContext();
        AppHelper.onActivityStarted();
        // finish() does not leave this method, so the load task below still starts when the
        // blocker is shown.
        if (AppHelper.isBlockerShown()) {
            this.finish();
        }

        (new RankingLoadTask(this)).execute();
    }
}

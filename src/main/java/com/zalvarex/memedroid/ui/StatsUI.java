/*
 * Lists the signed-in account's stats, or an empty-state message when no one is authenticated.
 * refreshStats copies StatsManager's stats, removes some entries and hands the rest to a
 * StatAdapter. It runs from both onCreate and onResume, so on first launch it runs twice.
 */
package com.zalvarex.memedroid.ui;

import android.app.ListActivity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.zalvarex.achievement.Stat;
import com.zalvarex.achievement.StatsManager;
import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.AppHelper;
import com.zalvarex.memedroid.adapters.StatAdapter;

import java.util.ArrayList;
import java.util.Iterator;

public class StatsUI extends ListActivity {

	private void refreshStats() {
		if (AppHelper.getAccount().isAuthenticated()) {
			StatsManager.getInstance();
			// The ArrayList copy lets the removals below leave StatsManager's own collection as it
			// was.
			ArrayList<Stat> stats = new ArrayList<Stat>(StatsManager.getStats());
			for (Iterator<Stat> it = stats.iterator(); it.hasNext();) {
				Stat stat = it.next();

				// Removes a stat when isShownInList() returns true or isTracked() returns false,
				// so only the rest reach the adapter. Removal goes through the iterator to avoid a
				// ConcurrentModificationException.
				if (stat.isShownInList() || !stat.isTracked()) {

					if (AppHelper.debugEnabled) {
						Log.d("Demotivapp11", "Hidden= " + stat.isShownInList() + "   Active=" + stat.isTracked());
					}
					it.remove();
				}
			}
			StatAdapter adapter = new StatAdapter(this, stats);
			setListAdapter(adapter);
		} else {
			// A null adapter leaves the list with no rows, so the emptyMessage view set as the
			// empty view is shown.
			setListAdapter(null);
			this.getListView().setEmptyView(findViewById(R.id.emptyMessage));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basiclistactivity);
		getApplicationContext();
		AppHelper.onActivityStarted();
		refreshStats();

	}

	protected void onPause() {
		super.onPause();
		AppHelper.onActivityPaused();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getApplicationContext();
		AppHelper.onActivityStarted();
		((TextView) findViewById(R.id.listactivity_title)).setText(R.string.account_stats);
		refreshStats();
		if (AppHelper.isBlockerShown()) {
			this.finish();
		}
	}

}

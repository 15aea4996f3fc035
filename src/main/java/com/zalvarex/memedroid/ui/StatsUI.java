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

	/**
	 * Only logged-in users see stats, and only those that are tracked and not hidden. Otherwise
	 * the adapter is cleared and emptyMessage is shown.
	 */
	private void refreshStats() {
		if (AppHelper.getAccount().isAuthenticated()) {
			StatsManager.getInstance();
			// The copy lets entries be dropped without changing the list held by StatsManager.
			ArrayList<Stat> stats2 = new ArrayList<Stat>(StatsManager.getStats());
			for (Iterator<Stat> stat = stats2.iterator(); stat.hasNext();) {
				Stat stat2 = stat.next();

				if (stat2.isShownInList() || !stat2.isTracked()) {

					if (AppHelper.debugEnabled) {
						Log.d("Demotivapp11", "Hidden= " + stat2.isShownInList() + "   Active=" + stat2.isTracked());
					}
					// Removing through the iterator avoids a ConcurrentModificationException
					// during the loop.
					stat.remove();
				}
			}
			StatAdapter adapter = new StatAdapter(this, stats2);
			setListAdapter(adapter);
		} else {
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

/*
 * Lists the user's award groups from StatsManager in a ListActivity when the session is
 * authenticated; otherwise the list has no adapter and shows the empty-message view. Start and
 * pause are reported to AppHelper, and onResume sets the title and closes the screen when the
 * blocker is shown.
 */
package com.zalvarex.memedroid.ui;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.TextView;

import com.zalvarex.achievement.StatsManager;
import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.AppHelper;
import com.zalvarex.memedroid.adapters.AwardAdapter;

import java.util.ArrayList;

public class AchievementsUI extends ListActivity {

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(final Bundle icicle){
		super.onCreate(icicle);
		setContentView(R.layout.basiclistactivity);
		getApplicationContext();
		AppHelper.onActivityStarted();
		if(AppHelper.getAccount().isAuthenticated()){
			StatsManager.getInstance();
			final ArrayList groups = StatsManager.getAwardGroups(); 
			setListAdapter(new AwardAdapter(this, groups));
		}else{
			// With no adapter, the list is empty, so its empty view is what the user sees.
			setListAdapter(null);
			getListView().setEmptyView(findViewById(R.id.emptyMessage));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppHelper.onActivityPaused();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getApplicationContext();
		AppHelper.onActivityStarted();
		((TextView)findViewById(R.id.listactivity_title)).setText(R.string.account_achievements);
		// Checked on every resume, so the screen closes whenever the blocker is active when it
		// returns to the foreground.
		if(AppHelper.isBlockerShown())
			finish();
	}
}

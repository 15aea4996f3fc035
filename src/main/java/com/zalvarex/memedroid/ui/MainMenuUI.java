/*
 * Builds the menu's seven entries, each a shared layout with its own label and click listener, and
 * starts MainMenuAppCheckThread. Each resume starts a new Timer that fires at once and then every
 * 2000 ms. Each tick posts runnable to the main-thread handler, and updateAccountEntry then shows
 * either the signed-in login or the default account title. stopUpdates clears the updating flag,
 * after which timer ticks skip their post. onPause hands the cleanup to MainMenuCleanupRunnable.
 */
package com.zalvarex.memedroid.ui;

import java.util.Timer;
import java.util.TimerTask;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.AppHelper;

/**
 * The hub: one entry per screen. While shown, a timer keeps the account entry's label on the
 * signed-in login.
 */
public class MainMenuUI extends Activity {

	final Handler handler = new Handler();

	/**
	 * Posted to handler by the timer.
	 */
	final Runnable runnable = new Runnable() {
		@Override
		public void run() {
			updateAccountEntry();
		}
	};

	Timer timer;

	/**
	 * Volatile because the timer thread reads it while the main thread clears it.
	 */
	private volatile boolean updating;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainmenu);
		AppHelper.onActivityStarted();
		setEntry(R.id.menu_gallery, R.string.menu_gallery, new MainMenuGalleryClickListener(this));
		setEntry(R.id.menu_top, R.string.menu_top, new MainMenuTopClickListener(this));
		setEntry(R.id.menu_favorites, R.string.layout_favorites_title, new MainMenuFavoriteClickListener(this));
		setEntry(R.id.menu_offline, R.string.offline_store, new MainMenuOfflineClickListener(this));
		setEntry(R.id.menu_account, R.string.layout_account_title, new MainMenuAccountClickListener(this));
		setEntry(R.id.menu_ranking, R.string.layout_ranking_title, new OpenScreenClickListener(RankingUI.class));
		setEntry(R.id.menu_preferences, R.string.account_settings_tittle, new OpenScreenClickListener(PreferencesUI.class));
		new MainMenuAppCheckThread(this).start();
	}

	/**
	 * Each entry is a container whose child menu_element_text holds the label. The listener is set
	 * on the whole entry, so a tap anywhere in it counts.
	 */
	private void setEntry(final int entryId, final int textId, final View.OnClickListener listener) {
		final View entry = findViewById(entryId);
		((TextView) entry.findViewById(R.id.menu_element_text)).setText(textId);
		entry.setOnClickListener(listener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppHelper.onActivityStarted();
		// Returns before the timer is created, so a menu that is finishing never schedules label
		// updates.
		if (AppHelper.isBlockerShown()) {
			finish();
			return;
		}
		updating = true;
		timer = new Timer();
		// The TimerTask runs on the timer's own thread, so it only posts; the label itself is
		// changed on the main thread through handler.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (updating)
					handler.post(runnable);
			}
		}, 0, 2000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		new MainMenuCleanupRunnable(this).run();
		AppHelper.onActivityPaused();
	}

	void updateAccountEntry() {
		final TextView label = (TextView) findViewById(R.id.menu_account).findViewById(R.id.menu_element_text);
		if (AppHelper.getAccount().isAuthenticated())
			label.setText(AppHelper.getAccount().getLogin());
		else
			label.setText(R.string.layout_account_title);
	}

	void stopUpdates() {
		updating = false;
	}

	void releaseTimer() {
		timer = null;
	}

	void showNoConnectionDialog() {
		new AlertDialog.Builder(this)
			.setMessage(R.string.not_connected_to_internet)
			.setPositiveButton(android.R.string.ok, null)
			.show();
	}

	/**
	 * Opens a screen that needs nothing first.
	 */
	private final class OpenScreenClickListener implements View.OnClickListener {
		/**
		 * The class of the screen to start, for example RankingUI.class.
		 */
		private final Class<?> screen;

		OpenScreenClickListener(final Class<?> screen) {
			this.screen = screen;
		}

		@Override
		public void onClick(final View view) {
			startActivity(new Intent(MainMenuUI.this, screen));
		}
	}
}

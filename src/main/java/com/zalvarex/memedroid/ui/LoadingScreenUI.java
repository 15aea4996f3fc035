/*
 * Makes app start depend on the licence check inherited from GeckoLicensingActivity. onCreate
 * marks the screen active and calls checkLicense, and the result arrives through one of three
 * callbacks. An allowed result posts LoadingScreenTask to the inherited handler. A refusal or an
 * application error shows the alternate blocker instead, and a refusal also starts AppHelper's
 * low-priority thread. closeScreen and onDestroy clear the active flag, and onResume closes the
 * screen whenever the blocker is already shown.
 */
package com.zalvarex.memedroid.ui;

import android.os.Bundle;
import android.os.Handler;

import com.zalvarex.demotivapppro.R;
import com.zalvarex.licensing.GeckoLicensingActivity;
import com.zalvarex.memedroid.AppHelper;

/**
 * The launcher. It checks the licence first; only a licensed start runs LoadingScreenTask, whose
 * handler then opens the main menu.
 */
public class LoadingScreenUI extends GeckoLicensingActivity {

	/**
	 * True from onCreate until the screen closes. LoadingScreenTask and LoadingScreenHandler do
	 * nothing once it is false.
	 */
	boolean active;

	/**
	 * Hides the inherited handler, which this package cannot reach.
	 */
	final Handler handler = new LoadingScreenHandler(this);

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		AppHelper.onActivityStarted();
		// Set before checkLicense, so an allowed answer that comes quickly finds the screen
		// active.
		active = true;
		checkLicense();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppHelper.onActivityStarted();
		if (AppHelper.isBlockerShown())
			closeScreen();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppHelper.onActivityPaused();
	}

	@Override
	protected void onDestroy() {
		active = false;
		super.onDestroy();
	}

	/**
	 * Clears active before finish, so the task and the handler stop at once instead of waiting for
	 * onDestroy.
	 */
	void closeScreen() {
		active = false;
		finish();
	}

	@Override
	protected String getPublicKey() {
		return "LICENSE_PUBLIC_KEY_PLACEHOLDER";
	}

	@Override
	protected byte[] getSalt() {
		return "LICENSE_SALT_PLACEHOLDER".getBytes();
	}

	/**
	 * The checker may answer off the UI thread, so the start is posted to the inherited handler.
	 */
	@Override
	protected void onLicenseAllowed() {
		super.handler.post(new Runnable() {
			@Override
			public void run() {
				new LoadingScreenTask(LoadingScreenUI.this).execute();
			}
		});
	}

	/**
	 * Shows the blocker (licence variant) and reports the unlicensed start.
	 */
	@Override
	protected void onDontAllow() {
		AppHelper.showBlockerAlternate();
		AppHelper.startLowPriorityThread();
	}

	/**
	 * Without a licence answer the start does not go on either.
	 */
	@Override
	protected void onApplicationError() {
		AppHelper.showBlockerAlternate();
	}
}

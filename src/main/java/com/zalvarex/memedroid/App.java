/*
 * Starts ACRA crash reporting first, then stores itself statically so getContext can serve the
 * application context after onCreate.
 */
package com.zalvarex.memedroid;

import android.app.Application;
import android.content.Context;

import org.acra.ACRA;

public class App extends Application {

	private static App instance;

	public static Context getContext() {
		return instance.getApplicationContext();
	}

	public void onCreate()
	{
		ACRA.init(this);
		super.onCreate();
		instance = this;
	}

	public void onLowMemory() {
		super.onLowMemory();
	}

}

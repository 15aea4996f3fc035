package com.zalvarex.memedroid.ui;

import java.util.Date;

import android.app.Activity;

import com.google.ads.AdListener;

/**
 * Base of the gallery screens: an activity that hears about the banner ads it requests.
 */
public abstract class AdActivity extends Activity implements AdListener {

	/**
	 * When the last ad was requested; null until one is.
	 */
	protected Date adRequestDate;
}

/*
 * Static wrappers over the app's default SharedPreferences, reached through App.getContext(), so
 * callers can read and write settings without a Context. Getters return the given default when the
 * key is absent. Each put opens its own editor and commits straight away, blocking until the value
 * is written.
 */
package com.zalvarex.memedroid.api;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalvarex.memedroid.App;

public abstract class Prefs
{
  public static int getInt(String key, int defaultValue)
  {
    // As with SharedPreferences, a key stored with another type throws ClassCastException instead
    // of returning the default.
    return PreferenceManager.getDefaultSharedPreferences(App.getContext()).getInt(key, defaultValue);
  }

  public static String getString(String key, String defaultValue)
  {
    return PreferenceManager.getDefaultSharedPreferences(App.getContext()).getString(key, defaultValue);
  }

  public static boolean getBoolean(String key, boolean defaultValue)
  {
    return PreferenceManager.getDefaultSharedPreferences(App.getContext()).getBoolean(key, defaultValue);
  }

  public static void putInt(String key, int value)
  {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit();
    editor.putInt(key, value);
    editor.commit();
  }

  public static void putString(String key, String value)
  {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit();
    editor.putString(key, value);
    editor.commit();
  }

  public static void putBoolean(String key, boolean value)
  {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit();
    editor.putBoolean(key, value);
    editor.commit();
  }
}

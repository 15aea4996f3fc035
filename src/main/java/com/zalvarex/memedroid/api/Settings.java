/*
 * Static getters and setters over the app's default shared preferences, built on the Prefs put and
 * get helpers. Numbers that are stored as strings are parsed here, with fallbacks for bad values.
 * getInstance runs once to load the XML defaults and store the zoom default. Bitmap density is the
 * only instance state, cached in memory after its first read.
 */
package com.zalvarex.memedroid.api;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.App;
import com.zalvarex.memedroid.AppHelper;
import com.zalvarex.memedroid.OfflineGallery;
import com.zalvarex.memedroid.UserSession;

import java.util.Locale;

public final class Settings extends Prefs
{
  /**
   * Same order as the bit values in getDesiredLanguages: english is 1, spanish 2, and so on up to
   * polish 32.
   */
  public static final String[] languageKeys = { "lang_english", "lang_spanish", "lang_portuguese", "lang_italian", "lang_french", "lang_polish" };
  private static Settings instance = null;
  /**
   * -1 means not read yet; getBmpDensity then loads it once.
   */
  private int cachedDensity = -1;
  private int fallbackDensity = -1;
  private final int primaryMode = 1;
  private final int secondaryMode = 0;

  public static synchronized Settings getInstance()
  {
    if (instance == null)
    {
      instance = new Settings();
      // Passing true re-applies the XML defaults to keys that are not set yet. Values already
      // stored are kept.
      PreferenceManager.setDefaultValues(App.getContext(), R.xml.preferences, true);
      // Saves the device-based zoom default, which is computed at run time, so an unset key ends
      // up stored.
      putBoolean("zoom_controls", isZoomControlsEnabled());
    }
    return instance;
  }

  public static void setUserId(Long userId)
  {
    // Writes the long directly, not through Prefs, and commit writes synchronously. A null userId
    // throws NullPointerException at longValue.
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit();
    editor.putLong("user_id", userId.longValue());
    editor.commit();
  }

  public static void setServerMessage(String message)
  {
    if (AppHelper.debugEnabled)
      Log.e("", "New server message= " + message);
    putString("server_message", message);
  }

  public static void setOfflineToggle(boolean enabled)
  {
    putBoolean("offlinetoggle", enabled);
  }

  public static String getServerMessage()
  {
    return getString("server_message", null);
  }

  public static void setOfflinePolicy(int policy)
  {
    // Stored as a string, so getOfflinePolicy parses it back.
    putString("offline_policy", String.valueOf(policy));
  }

  public static void setServerMessageUrl(String url)
  {
    if (AppHelper.debugEnabled)
      Log.e("", "New server message url= " + url);
    putString("server_message_url", url);
  }

  public static void setRememberPass(boolean remember)
  {
    if (!remember)
      putString("password", "");
    else if (remember)
      putString("password", AppHelper.getAccount().getPassword());
    putBoolean("rememberpass", remember);
  }

  public static String getServerMessageUrl()
  {
    return getString("server_message_url", null);
  }

  public static void setOfflineSize(int size)
  {
    // Sizes below 25 are raised to 25 both in storage and for trimming, so 10 is stored as "25".
    // The log shows the value before that clamp.
    putString("offline_size", String.valueOf(Math.max(25, size)));
    if (AppHelper.debugEnabled)
      Log.d("Demotivapp8", "new number images offline =" + size);
    // The offline gallery is trimmed right away to the clamped size.
    OfflineGallery.getInstance().trimTo(Math.max(25, size));
  }

  public static void setLogin(String login)
  {
    putString("login", login);
  }

  // True when the language is being enabled, or another language stays enabled
  public static boolean isOtherLanguageSet(String languageKey, boolean enabled)
  {
    if (!enabled)
    {
      // When lang_spanish is being disabled, this returns true only if one of the other five keys
      // is stored true; with none, it returns false.
      for (String key : languageKeys)
      {
        if ((!key.equals(languageKey)) && (getBoolean(key, false)))
          return true;
      }
      return false;
    }
    return true;
  }

  public static void setDesiredLanguages(int languages)
  {
    putInt("desired_languages", languages);
  }

  public static void setPassword(String password)
  {
    putString("password", password);
  }

  public static boolean isZoomControlsEnabled()
  {
    // Defaults to on only for stylus touchscreens. A stored value overrides this.
    return getBoolean("zoom_controls", App.getContext().getResources().getConfiguration().touchscreen == Configuration.TOUCHSCREEN_STYLUS);
  }

  public static void setUnlicRetr(int retries)
  {
    putInt("unlic_retr", retries);
  }

  public static boolean isIconCreated()
  {
    return getBoolean("icon_created", false);
  }

  public static void markIconCreated()
  {
    putBoolean("icon_created", true);
  }

  public static int getTouchSensitivity()
  {
    int sensitivity = 0;
    try
    {
      // For a stored value that is not a number, the result stays 0, not the default 40.
      sensitivity = Integer.parseInt(getString("touch_sens", "40"));
    }
    catch (Exception exception)
    {
    }
    return sensitivity;
  }

  public static int getOfflinePolicy()
  {
    String value = getString("offline_policy", String.valueOf(0));
    int policy = 0;
    try
    {
      policy = Integer.parseInt(value);
      // Only 1 to 3 are kept. Any other number, such as 7 or -1, becomes 0, and a parse failure
      // also leaves 0.
      switch (policy)
      {
      case 1:
      case 2:
      case 3:
        break;
      default:
        policy = 0;
        break;
      }
    }
    catch (Exception exception)
    {
    }
    return policy;
  }

  public static String getLogin()
  {
    return getString("login", "");
  }

  public static int getOfflineSize()
  {
    int size = 0;
    if (getBoolean("offlinetoggle", false))
    {
      if (AppHelper.debugEnabled)
        Log.d("Demotivapp8", "Offline enabled");
      String value = getString("offline_size", "25");
      int parsed;
      try
      {
        parsed = Integer.parseInt(value);
      }
      catch (Exception exception)
      {
        if (AppHelper.debugEnabled)
          Log.d("Demotivapp8", "Offline size:Stored string is not a number");
        // A stored value that is not a number gives 25, and the 200 cap below is skipped.
        return 25;
      }
      if (AppHelper.debugEnabled)
        Log.d("Demotivapp8", "Returning value=" + parsed);
      // Capped at 200, with no lower bound here, so "500" reads as 200. setOfflineSize keeps
      // stored values at 25 or more.
      size = Math.min(parsed, 200);
    }
    else if (AppHelper.debugEnabled)
    {
      Log.d("Demotivapp8", "Offline disabled");
    }
    // 0 when offline mode is off.
    return size;
  }

  public static boolean isOfflineEnabled()
  {
    return getBoolean("offlinetoggle", false);
  }

  public static String getPassword()
  {
    return getString("password", "");
  }

  public static Long getUserId()
  {
    // UserSession.ZERO_ID is the fallback when no id has been stored.
    long defaultUserId = UserSession.ZERO_ID;
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getContext());
    return Long.valueOf(preferences.getLong("user_id", defaultUserId));
  }

  public static boolean isOnlyNew()
  {
    return getBoolean("onlynew", false);
  }

  public static boolean isRememberPass()
  {
    return getBoolean("rememberpass", true);
  }

  // Defaults to the bit of the device's language
  public static int getDesiredLanguages()
  {
    String language = Locale.getDefault().getISO3Language();
    // ISO3 codes are compared case-insensitively. On a Spanish device with no stored choice this
    // gives 2; any language not listed gives 1.
    return getInt("desired_languages",
        language.equalsIgnoreCase("spa") ? 2
        : language.equalsIgnoreCase("por") ? 4
        : language.equalsIgnoreCase("ita") ? 8
        : language.equalsIgnoreCase("fra") ? 16
        : language.equalsIgnoreCase("pol") ? 32 : 1);
  }

  public static String getDownloadPath()
  {
    // The default path is built from external storage on each call and is never stored.
    return getString("downloadpath", Environment.getExternalStorageDirectory().getAbsolutePath() + "/Demotivapp/");
  }

  public static int getUnlicRetr()
  {
    return getInt("unlic_retr", 0);
  }

  public final void setBmpDensity(int density)
  {
    // Writes only when the value changes. Before the first read the cache is -1, so the first call
    // always writes.
    if (this.cachedDensity != density)
    {
      this.cachedDensity = density;
      putInt("bmpdensity", density);
    }
  }

  public final int getBmpDensity()
  {
    // Storage is read only once, so this instance does not see later changes made outside
    // setBmpDensity.
    if (this.cachedDensity == -1)
      this.cachedDensity = getInt("bmpdensity", 2);
    return this.cachedDensity;
  }
}

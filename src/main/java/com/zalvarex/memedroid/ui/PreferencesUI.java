/*
 * A preference screen built from R.xml.preferences that attaches click and change listeners,
 * mirrors Settings into checkboxes and writes the language choice back. onResume registers this
 * activity as a shared-preferences listener, enables or disables the offline config and "onlynew"
 * entries, and checks each language box from one bit of the desired-languages mask.
 * onSharedPreferenceChanged rebuilds that mask from the boxes and sets reloadPending when a
 * language is unchecked or "onlynew" changes. onPause then starts one low-priority
 * PreferencesLoadThread if the flag is set, clears it and unregisters the listener.
 */
package com.zalvarex.memedroid.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;

import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.AppHelper;
import com.zalvarex.memedroid.api.Settings;

import java.util.Arrays;

public class PreferencesUI extends PreferenceActivity
                    implements SharedPreferences.OnSharedPreferenceChangeListener
{

   final String supportEmail="support@contact.example";
   final String contactSubject="Contact (Demotivapp)";
   /**
    * Set by onSharedPreferenceChanged and cleared in onPause after one reload thread is started,
    * so each pause starts at most one thread.
    */
   private boolean reloadPending = false;

   /**
    * The offline configuration entry is enabled only while Settings reports offline as enabled;
    * called on resume and when "offlinetoggle" changes.
    */
   private void updateOfflineConfigState() {
      Preference p=findPreference("offlineconfig");
      p.setEnabled(Settings.getInstance().isOfflineEnabled());
   }

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      getApplicationContext();
      AppHelper.onActivityStarted();

      addPreferencesFromResource(R.xml.preferences);
      
      findPreference("rate_comment").setOnPreferenceClickListener(new OpenUrlPreferenceListener(this));
      findPreference("share_app").setOnPreferenceClickListener(new ShareClickListener(this));
      findPreference("contact_zalvarex").setOnPreferenceClickListener(new ContactDialogListener(this));
      CheckBoxPreference offline=(CheckBoxPreference) findPreference("offlinetoggle");
      offline.setOnPreferenceChangeListener(new PreferenceChangeGuard(this));
      PreferenceChangeSaver pf=new PreferenceChangeSaver(this);
      // Keys from languageKeys that are not on this screen are skipped by the null check.
      for (String lang:Settings.languageKeys) {
         if (findPreference(lang)!=null) findPreference(lang).setOnPreferenceChangeListener(pf);
      }
      findPreference("offlineconfig").setOnPreferenceClickListener(new OpenOfflineManagerListener(this));
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
   }
   
   @Override
   protected void onPause()
   {
      super.onPause();

      // Any number of changes made while the screen was shown lead to a single thread, started at
      // the lowest priority.
      if (reloadPending) {
         Thread t=new PreferencesLoadThread(this);
         t.setPriority(Thread.MIN_PRIORITY);
         t.start();
         reloadPending=false;
      }
      // Registered again in onResume, so changes are only handled while the screen is in front.
      getPreferenceScreen().getSharedPreferences()
            .unregisterOnSharedPreferenceChangeListener(this);
      AppHelper.onActivityPaused();
   }

   @Override
   protected void onResume()
   {
      super.onResume();
      getApplicationContext();
      AppHelper.onActivityStarted();
      if (AppHelper.debugEnabled) Log.d("Demotivapp0", "onResume");

      getPreferenceScreen().getSharedPreferences().
         registerOnSharedPreferenceChangeListener(this);
      updateOfflineConfigState();
      Preference pref=findPreference("onlynew");
      // "onlynew" is usable only with an authenticated account; otherwise both summaries show the
      // login-needed text.
      if (AppHelper.getAccount().isAuthenticated()) {
         pref.setEnabled(true);
         ((CheckBoxPreference) pref).setSummaryOn(R.string.preferences_hide_visited_summary_on);
         ((CheckBoxPreference) pref).setSummaryOff(R.string.preferences_hide_visited_summary_off);
      } else {
         pref.setEnabled(false);
         ((CheckBoxPreference) pref).setSummaryOn(R.string.login_login_needed_for_that_preferences);
         ((CheckBoxPreference) pref).setSummaryOff(R.string.login_login_needed_for_that_preferences);
         
      }
      onContentChanged();
      // Bits map 1 English, 2 Spanish, 4 Portuguese, 8 Italian, 16 French and 32 Polish; a mask of
      // 5 checks English and Portuguese.
      int lang=Settings.getInstance().getDesiredLanguages();
      if (AppHelper.debugEnabled) Log.d("","getLanguage ="+lang);
      ((CheckBoxPreference) findPreference("lang_english")).setChecked((lang&1)!=0);
      ((CheckBoxPreference) findPreference("lang_spanish")).setChecked((lang&2)!=0);
      ((CheckBoxPreference) findPreference("lang_portuguese")).setChecked((lang&4)!=0);
      ((CheckBoxPreference) findPreference("lang_italian")).setChecked((lang&8)!=0);
      ((CheckBoxPreference) findPreference("lang_french")).setChecked((lang&16)!=0);
      ((CheckBoxPreference) findPreference("lang_polish")).setChecked((lang&32)!=0);
      
      onContentChanged();
      if (AppHelper.isBlockerShown()) finish();
   }

   @Override
   protected void onStart()
   {
      super.onStart();
    
   }

   @Override
   public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                         String key)
   {
      if (AppHelper.debugEnabled) Log.d("Demotivapp0", "Shared changed ="+key);

      // The mask is rebuilt from all six boxes rather than from the changed key alone.
      if (Arrays.asList(Settings.languageKeys).contains(key)){
         int lang=0;
         if (((CheckBoxPreference) findPreference("lang_english")).isChecked()) lang |= 1;
         if (((CheckBoxPreference) findPreference("lang_spanish")).isChecked()) lang |= 2;
         if (((CheckBoxPreference) findPreference("lang_portuguese")).isChecked()) lang |= 4;
         if (((CheckBoxPreference) findPreference("lang_italian")).isChecked()) lang |= 8;
         if (((CheckBoxPreference) findPreference("lang_french")).isChecked()) lang |= 16;
         if (((CheckBoxPreference) findPreference("lang_polish")).isChecked()) lang |= 32;

         if (AppHelper.debugEnabled) Log.d("","SetLanguage ="+lang);
         // If every box is unchecked, the mask 0 is stored as 1, so English is selected in
         // Settings and is checked on the next resume.
         Settings.getInstance().setDesiredLanguages(Math.max(lang,1));
         // Only unchecking a language requests a reload; checking one does not.
         boolean selected = sharedPreferences.getBoolean(key,false);
         if(!selected)reloadPending=true;
      } else if (key.equals("offlinetoggle")) {
         updateOfflineConfigState();
      } else if (key.equals("onlynew")) {
         reloadPending=true;
      }
   }
}

/*
 * An account screen that switches between a signed-in menu and a sign-in form, depending on
 * whether the shared account from AppHelper is authenticated. It also holds static helpers that
 * other screens use to check and submit a registration, to build the sign-in, register and
 * offline-preference dialogs, and to turn an authentication result into a message. refreshContent
 * rebuilds the whole layout, with its listeners, and runs from onResume and
 * onConfigurationChanged. Sign-in, registration and password changes all go through blocking
 * server calls and report integer codes, with 0 meaning success.
 */
package com.zalvarex.memedroid.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalvarex.common.locale.LanguageUtils;
import com.zalvarex.common.util.EmailValidator;
import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.App;
import com.zalvarex.memedroid.AppHelper;
import com.zalvarex.memedroid.UserSession;
import com.zalvarex.memedroid.api.ServerApi;
import com.zalvarex.memedroid.api.Settings;

import org.xmlpull.v1.XmlPullParser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyAccountUI extends Activity
	{
	boolean loginRunning = false;

	/**
	 * Checks run in a fixed order and the first failure wins: password mismatch 1005, email
	 * mismatch 1009, password equal to login 1006, bad login 6, password shorter than 5 1008,
	 * invalid email 1007. Only then is the server called, and its own code is returned as is. For
	 * example, login "ab" with matching passwords "secret" returns 6. The network call blocks, so
	 * callers must be off the UI thread when validation passes.
	 */
	public static int validateRegistration(String login, String pass, String repeatpass, String email, String repeatemail)
		{
		if (!pass.equals(repeatpass))
			return 1005;
		
		if (!email.equals(repeatemail))
	    	{
	    	return 1009;
	    	}
		
		if (pass.equals(login))
			{
	    	return 1006;
			}
			
		//is the login correct?
		Pattern p = Pattern.compile("[a-zA-Z0-9._-]{3,}");
	    Matcher m = p.matcher(login);
	    boolean match = m.matches();
	    if (!match)
	    	{
	    	return 6; //user must have at least 3 letters, numbers, dots, underscores or hyphens
	    	}
	    
	    if (pass.length() < 5)
	    	{
	    	return 1008;
	    	}
	    //If we have made it here, lets validate the email
		if (!EmailValidator.isValidEmail(email))
			{
	    	return 1007;
			}
		
		// Only the password is passed through EmailValidator.hash. Login and email go as typed.
		int error = ServerApi.register(login, EmailValidator.hash(pass, "PASSWORD_SALT_PLACEHOLDER"), email, LanguageUtils.getLanguageFlag());
		if (AppHelper.debugEnabled)Log.d("Lumenworks", "Response to register =" + error);
		
		return error;
		}
	
	/**
	 * The user field starts with the shared account's current login. The positive button tries to
	 * sign in and receives action and the three flags. The neutral button opens registration, and
	 * cancel just dismisses. The dialog is returned unshown.
	 */
	public static AlertDialog createLoginDialog(final Activity parent, Runnable action, boolean canBrowseOffline, boolean canBrowseFavs, boolean keepDownloaded)
		{
		final LayoutInflater factory = parent.getLayoutInflater();
		final View textEntryView = factory.inflate(R.layout.logindialog, null, false);
		
		((EditText)textEntryView.findViewById(R.id.fieldUser)).setText(AppHelper.getAccount().getLogin());
		
		AlertDialog.Builder builder = new AlertDialog.Builder(parent);
		builder.setTitle(parent.getString(R.string.login_login_needed_for_that_title)).setView(textEntryView)
			.setPositiveButton(R.string.login_login, new ConnectDialogListener(parent, textEntryView, canBrowseOffline, canBrowseFavs, keepDownloaded, action))
			.setNeutralButton(R.string.register, new AccountDialogClickListener(parent))
			.setNegativeButton(android.R.string.cancel, null);
		
		return builder.create();
		}
	
    public static AlertDialog createRegisterDialog(Activity parent, String user, String pass, String email)
    	{
    	AlertDialog.Builder builder = new AlertDialog.Builder(parent);
    	final LayoutInflater factory = parent.getLayoutInflater();
    	final View textEntryView = factory.inflate(R.layout.register, null, false);
    	builder.setTitle(parent.getString(R.string.login_register_title));
    	builder.setView(textEntryView);
		// A null argument leaves its field empty. Password and email each fill both the field and
		// its repeat copy, so the equality checks in validateRegistration pass when the dialog is
		// reopened with earlier input.
		if (user != null)
			((TextView)textEntryView.findViewById(R.id.fieldUser)).setText(user);
		if (pass != null)
			{
			((TextView)textEntryView.findViewById(R.id.field_password)).setText(pass);
			((TextView)textEntryView.findViewById(R.id.field_repeat_password)).setText(pass);
			}
		if (email != null)
			{
			((TextView)textEntryView.findViewById(R.id.field_email)).setText(email);
			((TextView)textEntryView.findViewById(R.id.field_repeat_email)).setText(email);
			}
		builder.setPositiveButton(parent.getString(R.string.register), new ConnectClickListener(parent, textEntryView));
		builder.setNegativeButton(parent.getString(R.string.cancel), new CancelDialogListener());
    	return builder.create();
    	}
    
	/**
	 * Builds the offline-policy radio group and marks the stored policy. The view is always
	 * returned, but for the non-pro version it is GONE.
	 */
	public static View createOfflinePreferencesView(Activity parent, String preferenceName)
    	{
    	//creamos un cuadro con las opciones de la gallery offline
    	LayoutInflater factory = parent.getLayoutInflater();
    	View dialogView = factory.inflate(R.layout.offlinepreferences, null, false);
    	
    	//setting dialog offline mode text
			TextView header = (TextView)dialogView.findViewById(R.id.offline_pref_header);
			//Si no hay header no me cargo ni el espacio ni el titulo
			if (preferenceName != null)
				{
				header.setTextColor(Color.WHITE);
				header.setVisibility(View.VISIBLE);
				header.setText(preferenceName);
				}
			
		final RadioGroup rg =(RadioGroup)dialogView.findViewById(R.id.rgOfflinePref);
		rg.setOnCheckedChangeListener(new OfflineModeCheckListener());
		
		RadioButton always = ((RadioButton)dialogView.findViewById(R.id.offline_always_ask));
		RadioButton not_mobile = ((RadioButton)dialogView.findViewById(R.id.offline_dont_ask_over_wifi));
		RadioButton never = ((RadioButton)dialogView.findViewById(R.id.offline_never_ask_and_download));
		RadioButton never_manual = ((RadioButton)dialogView.findViewById(R.id.offline_never_ask_manual));
    	always.setTextColor(Color.WHITE);
    	not_mobile.setTextColor(Color.WHITE);
    	never.setTextColor(Color.WHITE);
    	never_manual.setTextColor(Color.WHITE);
    	
    	//Actual marking of the chosen option of offline mode
    	int offlineMode = Settings.getInstance().getOfflinePolicy();
    	// Policies 0 to 3 map to the four buttons in order. Any other stored value leaves no
    	// button checked.
    	if (offlineMode == 0)
    		always.setChecked(true);
    	else if (offlineMode == 1)
    		not_mobile.setChecked(true);
    	else if (offlineMode == 2)
    		never.setChecked(true);
    	else if (offlineMode == 3)
    		never_manual.setChecked(true);
    	
    	if (AppHelper.isProVersion())
    		dialogView.setVisibility(View.VISIBLE);
    	else
    		dialogView.setVisibility(View.GONE);
    	return dialogView;
    	}
    
	/**
	 * Writes user and pass into the shared session before authenticating, so they stay there even
	 * when authentication fails. Returns null on success (0). Code 5 gives wrong credentials and
	 * 13 gives user not found. Every other code is shown as a connection problem.
	 */
	public static String getLoginError(String user, String pass)
		{
		//this is a synchronous proccess. It will block the UI ONLY if this method
		//is called by the UI, an a background thread must host it.
		UserSession account = AppHelper.getAccount();
		account.setLogin(user);
		account.setPassword(pass);
		int result = account.authenticate();
		
		switch (result)
			{
			case 0:
				return null;
			case 5:
				return App.getContext().getString(R.string.login_wrong_auth);
			case 13:
				return App.getContext().getString(R.string.login_user_not_found);
			default:
				return App.getContext().getString(R.string.login_no_connection);
			}
		}
    
	private static void setMenuElement(View menuElementView, int text, int img)
    	{
    	((TextView)menuElementView.findViewById(R.id.menu_element_text)).setText(text);
    	((TextView)menuElementView.findViewById(R.id.menu_element_text)).setSelected(true);
    	menuElementView.findViewById(R.id.demotivational_img).setBackgroundResource(img);
    	}
	
	/**
	 * Runs the inflater over a ViewCreatingXmlParser built from name, attrs and holder. An
	 * InflateException is swallowed, so the caller carries on with whatever holder contains.
	 */
	static void inflateSafely(final String name, final AttributeSet attrs, final LayoutInflater inflater, final View [] holder)
		{
		 try
		 	{
			XmlPullParser parser = new ViewCreatingXmlParser(holder, inflater, name, attrs);
			inflater.inflate(parser, null, false);
		 	}
		 catch (InflateException e)
		 	{
			 // inflation failures are ignored
		 	}
		}
    

    ///////////////////////////////////////////////////////////////////////
    //////                      Change passwords                     ////
    /////////////////////////////////////////////////////////////////////
	public final String changePassword(String login, String oldpass, String newpass, String confirmnewpass)
	{
	String response = null;
	// Local checks come first and need no network: mismatched confirmation, then a new password
	// under 4 characters.
	if (!newpass.equals(confirmnewpass))
		return getString(R.string.register_different_passwords);
	
	if (newpass.length() < 4)
		return getString(R.string.register_short_password);
	
	// Both old and new passwords are hashed before sending. The plain new password is kept locally
	// only after the server answers 0.
	int error=ServerApi.changePassword(login, EmailValidator.hash(oldpass, "PASSWORD_SALT_PLACEHOLDER"), EmailValidator.hash(newpass, "PASSWORD_SALT_PLACEHOLDER"));
	if (AppHelper.debugEnabled)Log.d("Lumenworks", "Server response for changing pass=" + error);
	switch (error)
		{
		case 5:
			response = getString(R.string.login_wrong_pass);
			break;
		case 13:
			response = getString(R.string.login_user_not_found);
			break;
		case 0:
			AppHelper.getAccount().setPassword(newpass);
			AppHelper.getAccount().saveCredentials();
			response = getString(R.string.login_password_changed);
			break;
		// Unknown codes are appended to the message, e.g. code 7 gives "<connection error text>
		// (7)". Every branch sets response, so the result is never null.
		default:
			response = getString(R.string.register_server_connection_error) + " (" + error + ")";
			break;
		}
	return response;
	}

	//---------------------------------------------------------------------------------
	public final void refreshContent()
		{
		// Each call replaces the content view, so every button listener must be attached again
		// here.
		if (AppHelper.getAccount().isAuthenticated())
			{
			//Here I choose the view of a logged user
			setContentView(R.layout.logged);

			((TextView)findViewById(R.id.login_status_login)).setText(AppHelper.getAccount().getLogin());
			((TextView)findViewById(R.id.loggin_status_before_login)).setText(R.string.login_subtitle_greeting);
	
			View logoutButton = findViewById(R.id.login_logout_button);
			setMenuElement(logoutButton, R.string.login_logout, R.drawable.logout_button_states);
			logoutButton.setOnClickListener(new LogoutClickListener(this));
			
			View chPassButton = findViewById(R.id.login_changepass_button);
			setMenuElement(chPassButton, R.string.login_change_password, R.drawable.changepass_button_states);
			chPassButton.setOnClickListener(new ChangePasswordClickListener(this));
			
			View achievementsButton = findViewById(R.id.login_achievements_button);
			setMenuElement(achievementsButton, R.string.account_achievements, R.drawable.achievements_button_states);
			achievementsButton.setOnClickListener(new OpenAchievementsClickListener(this));
			
			View statsButton = findViewById(R.id.login_stats_button);
			setMenuElement(statsButton, R.string.account_stats, R.drawable.stats_button_states);
			statsButton.setOnClickListener(new OpenStatsClickListener(this));
			
	
			} 
		else
			{
			//Here I choose the view of a guest user
			setContentView(R.layout.login);
			((EditText)findViewById(R.id.login_user_entry)).setText(AppHelper.getAccount().getLogin());
			((EditText)findViewById(R.id.login_password_entry)).setText("");
			
			
			CheckBox cb = (CheckBox)findViewById(R.id.login_remember_checkbox);
			cb.setOnClickListener(new MyAccountCheckBoxListener(this, cb));
			// The stored remember-password setting is shown without going through the click
			// listener, because setChecked does not count as a click.
			cb.setChecked(Settings.getInstance().isRememberPass());
			
			//botones
	        findViewById(R.id.login_button_login).setOnClickListener(new LoginButtonClickListener(this));
	        findViewById(R.id.login_button_register).setOnClickListener(new AccountDialogButtonListener(this));
			findViewById(R.id.login_forgotpass_button).setOnClickListener(new ForgotPasswordClickListener(this));
			}
	    }
	//---------------------------------------------------------------------------------------------------------
	//Normal app methods
	
	@Override
	protected void onCreate(Bundle b)
		{
		super.onCreate(b);
	    // The login layout is only a placeholder; onResume calls refreshContent, which picks the
	    // real layout.
	    setContentView(R.layout.login);
	    getApplicationContext();
	    // Paired with AppHelper.onActivityPaused in onPause.
	    AppHelper.onActivityStarted();
		}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
		{
	    super.onConfigurationChanged(newConfig);
	    refreshContent();
		}

	//----------------------------------------------------------------
	//Life cycle
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
		{
		// No items are added here. Menu contents are built in onPrepareOptionsMenu each time the
		// menu opens.
		getLayoutInflater().setFactory(new IconMenuInflaterFactory(this));
		return true;
		}

	@Override
	protected void onResume()
		{
		super.onResume();
		
		getApplicationContext();
		AppHelper.onActivityStarted();
		
		// finish() only schedules the close, so refreshContent below still runs.
		if (AppHelper.isBlockerShown())
			finish();
		
		refreshContent();
		}

	@Override
	protected void onPause()
		{
		super.onPause();
		AppHelper.onActivityPaused();
		}

	@Override
	public void onDestroy()
		{
		if (AppHelper.debugEnabled)Log.d("Lumenworks", "onDestroy");
		super.onDestroy();
		}
	//----------------------------------------------------------------------------------------------------------
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    	{
    	// The menu is cleared and rebuilt on every open, so the resend-mail item appears only
    	// while signed out.
    	menu.clear();
    	if (!AppHelper.getAccount().isAuthenticated())
    		{
        	menu.add(0, RESEND_MAIL, 0, getString(R.string.account_resend_mail)).setIcon(R.drawable.ic_menu_icon_resendmail);
    		}

        return super.onPrepareOptionsMenu(menu);
    	}
    
    //----------------------------------------------------------------------------------------------------------
    static final private int RESEND_MAIL = Menu.FIRST;

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
		{
		switch (item.getItemId()) 
			{
			case RESEND_MAIL:
				showResendMailDialog();
				return true;
			}
		return false;
		}
	
	
	protected final void showResendMailDialog()
		{
        final EditText input = new EditText(this);
        input.setGravity(Gravity.RIGHT);
        input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        input.setInputType(
        		InputType.TYPE_CLASS_TEXT |
        		InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        		);
        
        // Converts 16dp to pixels, rounding to nearest. At density 1.5: 16 × 1.5 + 0.5 = 24.5,
        // which truncates to 24.
        final int px = (int) (16 * getResources().getDisplayMetrics().density + 0.5f);
        
        LinearLayout ll = new LinearLayout(this);
        ll.setPadding(px, px, px, px);
        ll.addView(input);
        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        new AlertDialog.Builder(this).setView(ll)
            .setTitle(R.string.account_resend_mail_ask_mail_text)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.send, new ResendMailClickListener(this, input))
            .show();
		}
	}

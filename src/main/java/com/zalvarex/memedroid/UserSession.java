/*
 * Holds the signed-in user's login, hashed password, id and ban state, seeded from Settings at
 * construction. authenticate sends the credentials to ServerApi.login. On code 0 it stores the
 * returned id, saves the credentials when the remember-password setting is on, and blocks while
 * syncUserData runs the favorites and stats threads under a shared latch. logout clears stats,
 * favorites, visited images and stored credentials. The sync helpers start threads that read this
 * session's credentials when they run.
 */
package com.zalvarex.memedroid;

import android.util.Log;

import com.zalvarex.achievement.StatsManager;
import com.zalvarex.common.util.EmailValidator;
import com.zalvarex.demotivapppro.R;
import com.zalvarex.memedroid.api.LocalStore;
import com.zalvarex.memedroid.api.ServerApi;
import com.zalvarex.memedroid.api.Settings;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Credentials come from Settings when the session is built. Until authenticate runs,
 * authenticated only means that a stored login and password exist.
 */
public final class UserSession {

	private ArrayList entries = new ArrayList();
    private String login;
    private long userId;
    private String password;
    private boolean authenticated;
    private boolean banned;
    private String bannedReason;
	private long lastCheck;
    private int serverFlags;

    /**
     * Id meaning no user; it is auto-unboxed to 0 when assigned to the long userId field.
     */
    public static final Long ZERO_ID = 0l;

	public UserSession() {
        this.login = "";
        this.userId = UserSession.ZERO_ID;
        this.password = "";
        this.authenticated = false;
        this.banned = false;
		this.lastCheck = 0;

        if (AppHelper.debugEnabled)
            Log.d("Demotivapp","New User");

        Settings.getInstance();
        login = Settings.getLogin();
        password =  Settings.getPassword();
        userId = Settings.getUserId();
        serverFlags = Settings.getDesiredLanguages();
        if (AppHelper.debugEnabled)
            Log.d("Demotivapp0","login=" + login + ".");
        if (AppHelper.debugEnabled)
            Log.d("Demotivapp0","pass=" + (password.equals("") ? "" : "****") + ".");
        authenticated = (!login.equals("") && !password.equals("") );
        if (AppHelper.debugEnabled)
            Log.d("Demotivapp0","auth=" + authenticated + ".");
	}

    public final Long getUserId() {
		return userId;
	}

    public final void setLastCheck(long lastCheck) {
		this.lastCheck = lastCheck;
	}

    public final void setLogin(String login) {
        this.login = login;
    }

    public final void syncSeenAsync(CountDownLatch latch) {
		new SeenImagesSync(this, latch).start();
	}

    public final void syncStatsAsync(CountDownLatch latch, boolean refresh) {
		new StatsSync(this, refresh, latch).start();
	}

    public final String getLogin() {
        return login;
    }

    public final void setPassword(String password) {
		// The input is stored only as its EmailValidator.hash with a constant salt, so getPassword
		// and saveCredentials pass on the hash rather than the raw input.
		this.password = EmailValidator.hash(password, "PASSWORD_SALT_PLACEHOLDER");
    }

    public final String getPassword() {
        return password;
    }

    public final void setBannedReason(String bannedReason) {
        this.bannedReason = bannedReason;
    }

    public final boolean isAuthenticated() {
        return authenticated;
    }

	public final void logout() {
		this.authenticated = false;
        // The flag is cleared first, so the reset below runs on every call. It wipes stats,
        // favorites and visited images, and saves a blank password and ZERO_ID to Settings while
        // keeping the login.
        if (!authenticated) {
            StatsManager.getInstance();
            StatsManager.reset();
            FavoritesGallery.getInstance().clearFavorites();
            LocalStore.getInstance().clearVisited();
            password = "";
            userId= UserSession.ZERO_ID;
            saveCredentials();
        }
    }

	/**
	 * Authenticates an user
	 * @return the server response code
	 */
	public final int authenticate() {
		Date start = new Date();
		long[] responseCodeAndUserId = ServerApi.login(login, password);
		long userId = UserSession.ZERO_ID;
		
		// The user id is read only when the response has a second element; otherwise it stays
		// ZERO_ID.
		if (!(responseCodeAndUserId.length == 0))
		{
			if (responseCodeAndUserId.length > 1)
			{
				userId = responseCodeAndUserId[1];
			}
		}
		
		int responseCode = (int) responseCodeAndUserId[0];
        if (AppHelper.debugEnabled)
            Log.d("Demotivapp0", "authstate=" + responseCode + ".");
		// Only code 0 signs the session in. Codes 30, 1000 and 1001 leave every field as it was,
		// and any other code logs out.
		switch (responseCode) {
			case 0: {
			// Success
                authenticated = true;
                this.userId = userId;
                if (AppHelper.debugEnabled)
                    Log.d("Demotivapp", "Auth Sucess");

                Settings.getInstance();
                Settings.setLogin(login);
                Settings.getInstance();
                // Without remember-password only the login reaches Settings, so the next
                // UserSession starts with whatever password and id were stored before.
                if (Settings.isRememberPass()) {
                    saveCredentials();
                }
                if (AppHelper.debugEnabled)
                    Log.d("Demotivapp", "Authentication took " + ((new Date()).getTime() - start.getTime()));

                syncUserData();
                break;
            }
            case 30: {
                AppHelper.showBlockerDialog();
                break;
            }
            case 1000: {
                break;
            }
            case 1001: {
                break;
            }
            default: {
                authenticated = false;
                logout();
                break;
            }

		
		}
		
		if (AppHelper.debugEnabled)
			Log.d("Demotivapp", "Authenticated: responsecode="
					+ responseCode + " userid=" + userId);
		return responseCode;
	}

    public final void syncUserData() {
        if (authenticated) {
            // Count 2 matches the two threads started below, FavoritesSync and StatsSync, and each
            // counts down once when it is done.
            CountDownLatch userFeedLatch = new CountDownLatch(2);
            new FavoritesSync(this, userFeedLatch).start();
            this.syncStatsAsync(userFeedLatch, true);
            try {
                // The wait times out after ten seconds and its result is ignored, so the method
                // returns even if either sync is still running; an interrupt is only printed.
                userFeedLatch.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public final void saveCredentials() {
        Settings.getInstance();
        Settings.setUserId(userId);
        Settings.getInstance();
        Settings.setPassword(password);
    }

    public final boolean isBanned() {
        return banned;
    }

    public final void markBanned() {
        this.banned = true;
    }

	public final long getLastCheck() {
		return lastCheck;
	}

    public final String getBannedReason() {
        // Without a reason set through setBannedReason, a localized default string is returned.
        if (bannedReason == null) {
            return App.getContext().getString(R.string.banned_default_reason);
        }
        return bannedReason;
    }

}

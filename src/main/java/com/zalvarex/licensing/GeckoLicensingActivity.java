package com.zalvarex.licensing;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;

public abstract class GeckoLicensingActivity extends Activity {

    protected Handler handler;

    private LicenseCheckerCallback callback;
    private LicenseChecker checker;

    protected abstract String getPublicKey();
    protected abstract byte[] getSalt();

    protected abstract void onLicenseAllowed();
    protected abstract void onDontAllow();
    protected abstract void onApplicationError();

    protected final void checkLicense() {
        Log.e("AndroidMarket","Checking license");
        this.checker.checkAccess(this.callback);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        handler = new Handler();

        // Try to use more data here. ANDROID_ID is a single point of attack.
        String deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

        // Library calls this when it's done.
        callback = new LicenseCallback(this);

        // Construct the LicenseChecker with a policy.
        checker = new LicenseChecker(
            this, new LicensePolicy(
            this, new AESObfuscator(
            getSalt(), getPackageName(), deviceId)
            ), getPublicKey());
    }

    @Override
    protected void onDestroy() {
        // Lets the checker release its resources before the activity itself is destroyed.
        checker.onDestroy();
        super.onDestroy();
    }

}

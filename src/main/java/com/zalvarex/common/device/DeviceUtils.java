/*
 * Static helpers that read device state through Android system services: the SIM country, whether
 * a package is installed, a hashed ANDROID_ID and whether a network is up. Each method takes a
 * Context from the caller and keeps no state between calls, so the methods can be called in any
 * order.
 */
package com.zalvarex.common.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zalvarex.common.util.EmailValidator;

import java.util.List;

public final class DeviceUtils {

    /**
     * Returns the SIM's ISO country code as TelephonyManager reports it.
     */
    public static String getSimCountry(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getSimCountryIso();
    }

    /**
     * Matches by substring as well as by full name, so "example" matches an installed package
     * named "com.example.app"; the first match ends the scan.
     */
    public static boolean hasInstalledPackage(String packageName, Context context) {
        PackageManager manager = context.getPackageManager();
        List<PackageInfo> packages = manager.getInstalledPackages(0);

        for (PackageInfo info : packages) {
            if (info.packageName.equals(packageName))
                return true;

            if (info.packageName.contains(packageName))
                return true;
        }

        return false;
    }

    /**
     * Returns ANDROID_ID after passing it through EmailValidator.hash, not the raw id.
     */
    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String encoded = EmailValidator.hash(androidId, "YOUR_KEY");
        return encoded;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null active network means no connection and gives false; a network that is still
        // connecting counts as connected.
        return info == null ? false : info.isConnectedOrConnecting();
    }

}

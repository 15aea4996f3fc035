/*
 * Relays licensing results to the owning GeckoLicensingActivity: a() triggers onLicenseAllowed,
 * b() triggers onDontAllow, and applicationError logs the code under the "Licensing" tag and then
 * triggers onApplicationError.
 */
package com.zalvarex.licensing;

import android.util.Log;

import com.android.vending.licensing.LicenseCheckerCallback;

final class LicenseCallback implements LicenseCheckerCallback {

    final GeckoLicensingActivity activity;

    LicenseCallback(final GeckoLicensingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a() {
        // Each result is dropped once the activity is finishing, so no hook runs on a closing
        // screen.
        if (!activity.isFinishing()) {
            activity.onLicenseAllowed();
        }
    }

    @Override
    public final void b() {
        if (!activity.isFinishing()) {
            this.activity.onDontAllow();
        }
    }

    @Override
    public final void applicationError(LicenseCheckerCallback.ApplicationErrorCode error) {
        String errorMsg = String.format("Application error: %1$s", new Object[] {
            error
        });
        if (!activity.isFinishing()) {
            // Log to console.
            Log.e("Licensing", errorMsg);
            activity.onApplicationError();
        }

    }

}

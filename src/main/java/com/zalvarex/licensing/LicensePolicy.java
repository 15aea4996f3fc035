/*
 * Stores the most recent licensing server response and grants access only while that value is
 * LICENSED. Before any response arrives, the NOT_LICENSED start value denies access.
 */
package com.zalvarex.licensing;

import android.content.Context;

import com.android.vending.licensing.Obfuscator;
import com.android.vending.licensing.Policy;

/**
 * Allows access only after the licensing server has answered "licensed".
 */
final class LicensePolicy implements Policy {

    private int lastResponse = NOT_LICENSED;

    LicensePolicy(final Context context, final Obfuscator obfuscator) {
    }

    @Override
    public void processServerResponse(final int response) {
        lastResponse = response;
    }

    @Override
    public boolean allowAccess() {
        return lastResponse == LICENSED;
    }
}

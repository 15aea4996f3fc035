/*
 * Stand-in for the licence library's checker (the library and the licensing service are not
 * available here). It always refuses: every check gives the policy a "not licensed" response, and
 * the callback hears what the policy then decides.
 */
package com.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {

    private final Policy policy;

    /**
     * Ignores the context and key; the library decodes the key and rejects an invalid one.
     */
    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
        this.policy = policy;
    }

    public synchronized void checkAccess(LicenseCheckerCallback callback) {
        policy.processServerResponse(Policy.NOT_LICENSED);
        if (policy.allowAccess()) {
            callback.a();
        } else {
            callback.b();
        }
    }

    public synchronized void onDestroy() {
    }
}

/*
 * Stand-in for the licence library's callback type (the library is not available here): a() is
 * "allow", b() is "don't allow".
 */
package com.android.vending.licensing;

public interface LicenseCheckerCallback {

    void a();

    void b();

    void applicationError(ApplicationErrorCode errorCode);

    enum ApplicationErrorCode {
        INVALID_PACKAGE_NAME, NON_MATCHING_UID, NOT_MARKET_MANAGED, CHECK_IN_PROGRESS, INVALID_PUBLIC_KEY,
        MISSING_PERMISSION
    }
}

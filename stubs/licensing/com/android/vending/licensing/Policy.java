/*
 * Stand-in for the licence library's policy type (the library is not available here).
 */
package com.android.vending.licensing;

public interface Policy {

    int LICENSED = 0x0100;
    int NOT_LICENSED = 0x0231;

    /**
     * The library's version also takes the raw response data.
     */
    void processServerResponse(int response);

    boolean allowAccess();
}

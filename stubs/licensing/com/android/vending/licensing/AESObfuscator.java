/*
 * Stand-in for the licence library's obfuscator (the library is not available here). The
 * stand-in checker stores nothing, so there is nothing to obfuscate.
 */
package com.android.vending.licensing;

public class AESObfuscator implements Obfuscator {

    /**
     * Ignores all three arguments; the library derives its key from them.
     */
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}

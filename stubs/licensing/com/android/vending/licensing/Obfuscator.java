/*
 * Stand-in for the licence library's obfuscator type (the library is not available here).
 */
package com.android.vending.licensing;

public interface Obfuscator {
}

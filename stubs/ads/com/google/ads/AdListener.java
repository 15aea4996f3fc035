/*
 * Stand-in for the ad SDK's listener type (the SDK itself is not available here). The stand-in view
 * never shows an ad, so it never calls a listener.
 */
package com.google.ads;

public interface AdListener {
}

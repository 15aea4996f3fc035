/*
 * Stand-in for the ad SDK's ad request (the SDK itself is not available here). It carries nothing.
 */
package com.google.ads;

public class AdRequest {
}

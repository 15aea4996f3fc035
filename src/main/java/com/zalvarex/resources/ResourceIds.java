/*
 * Holds one public static int array with a single entry, readable without creating an instance.
 */
package com.zalvarex.resources;

public final class ResourceIds{
  public static final int styleableIds[] = {
    0x7f010000,
  };
}

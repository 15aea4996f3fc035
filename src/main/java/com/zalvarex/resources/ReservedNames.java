/*
 * Declares an empty final class with no members.
 */
package com.zalvarex.resources;

public final class ReservedNames {}

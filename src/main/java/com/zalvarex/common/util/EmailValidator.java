/*
 * Checks whether a string has an e-mail shape, and turns a value and a salt into a fixed-length
 * hex digest. The two static helpers share no state.
 */
package com.zalvarex.common.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * E-mail format check, and the salted one-way digest the app sends in place of a password.
 */
public final class EmailValidator {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    private EmailValidator() {
    }

    public static boolean isValidEmail(final String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /**
     * SHA-256 of salt and value, as lower-case hex. The same value and salt always give the same
     * result.
     */
    public static String hash(final String value, final String salt) {
        try {
            // The salt is put in front of the value, and the joined string is encoded as UTF-8
            // before hashing.
            final byte[] digest = MessageDigest.getInstance("SHA-256").digest((salt + value).getBytes("UTF-8"));
            final StringBuilder hex = new StringBuilder();
            for (final byte b : digest) {
                // %02x pads each byte to two digits, so the 32-byte digest always gives 64
                // characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Every Java platform must provide SHA-256 and UTF-8, so this wrapper is not expected
            // to be reached.
            throw new IllegalStateException(e);
        }
    }
}

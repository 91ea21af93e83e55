package com.ixlavik.lib.utils;

import java.security.SecureRandom;

/**
 * Makes order numbers for the billing SDKs that take one from the app.
 */
public final class OrderNumWorker {
    private static final String ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom random = new SecureRandom();

    /** A random order number of that many digits and capital letters. */
    public static String maker(int length) {
        StringBuilder number = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            number.append(ALPHABET.charAt(random.nextInt(ALPHABET.length())));
        }
        return number.toString();
    }
}

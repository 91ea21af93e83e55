package com.s1.lib.auth;

import java.net.URLEncoder;
import java.security.SecureRandom;

/**
 * Pieces of an OAuth 1.0 header built by hand: the timestamp (seconds), a random nonce, and the
 * header itself from its name and value pairs.
 */
public final class SignUtils {
    private static final SecureRandom random = new SecureRandom();

    private SignUtils() {
    }

    public static String getTimestamp() {
        // Whole seconds since the epoch, as the OAuth 1.0 timestamp is given.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static String getNonce() {
        return Long.toHexString(random.nextLong());
    }

    /** "OAuth k1=\"v1\", k2=\"v2\"" from {k1, v1, k2, v2, ...}, each part percent-encoded. */
    public static String buildSignature(String[] parts) throws Exception {
        StringBuilder header = new StringBuilder("OAuth ");
        // The test i + 1 < length stops at the last full pair, so an odd trailing key is dropped.
        for (int i = 0; i + 1 < parts.length; i += 2) {
            if (i > 0) {
                header.append(", ");
            }
            header.append(encode(parts[i])).append("=\"").append(encode(parts[i + 1])).append('"');
        }
        return header.toString();
    }

    private static String encode(String value) throws Exception {
        // A null part becomes empty. URLEncoder encodes form style; the replaces turn space into
        // %20, '*' into %2A and leave '~' bare.
        return URLEncoder.encode(value == null ? "" : value, "UTF-8").replace("+", "%20").replace("*", "%2A")
                .replace("%7E", "~");
    }
}

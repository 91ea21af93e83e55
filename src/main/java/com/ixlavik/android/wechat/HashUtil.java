package com.ixlavik.android.wechat;

import java.security.MessageDigest;

/**
 * Digests for WeChat's signatures.
 */
final class HashUtil {

    /** The SHA-1 of the text (UTF-8) in lower-case hex. */
    static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) {
                // The mask stops negative bytes from sign-extending, and %02x pads each byte to
                // two digits, e.g. 0x0a gives "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

package com.ixlavik.android.wechat;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Digests for WeChat's signatures.
 */
final class HashUtil {

    /** The SHA-1 of the text (UTF-8) in lower-case hex. */
    static String sha1(String text) {
        return DigestUtils.sha1Hex(text);
    }
}

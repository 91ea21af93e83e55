package com.s1.lib.util;

/**
 * The digest of the order signs: MD5 of the UTF-8 text, as lower-case hex.
 */
public final class DigestUtils {

	public static String digest(String text) {
		// md5Hex reads the text as UTF-8 and gives 32 lower-case hex characters.
		return org.apache.commons.codec.digest.DigestUtils.md5Hex(text);
	}
}

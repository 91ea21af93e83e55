package com.s1.lib.util;

import com.s1.lib.udid.DesCipher;

/**
 * The "encode" envelope of the activities box: request bodies are encrypted into text under a
 * shared key, and replies flagged "encode" are decrypted back. The cipher is the core's DesCipher.
 */
public final class CryptoUtil {

	public static String encrypt(String key, String data) {
		// A new cipher per call; both sides need the same key, and only its first 8 UTF-8 bytes
		// matter.
		return new DesCipher(key).encrypt(data);
	}

	public static String decrypt(String key, String data) {
		return new DesCipher(key).decrypt(data);
	}
}

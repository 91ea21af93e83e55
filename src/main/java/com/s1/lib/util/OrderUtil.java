package com.s1.lib.util;

import android.app.Dialog;

/**
 * The order-sign check that OrderCallback answers: its progress dialog, and the reading of the
 * server's signed answer, a JSON array of RSA chunks made with the server's private key
 * (RsaCrypto.decryptChunks with the public key). Nothing in the app starts an order check, so
 * neither the dialog nor the key is set anywhere.
 */
final class OrderUtil {
	/**
	 * Static and never assigned here, so one dialog serves every order check and stays null until
	 * it is set.
	 */
	static Dialog progressDialog;
	static String publicKey;

	/** Who is told the outcome of an order check. */
	interface OrderListener {
	}

	static Dialog getProgressDialog() {
		return progressDialog;
	}

	/**
	 * Decrypts the signed answer with publicKey.
	 */
	static String decryptSign(String sign) {
		return RsaCrypto.decryptChunks(publicKey, sign);
	}
}

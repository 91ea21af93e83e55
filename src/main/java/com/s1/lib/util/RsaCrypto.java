/*
 * Provides RSA helpers over Base64 key strings, using Apache Commons Codec's Base64, plus
 * MD5withRSA signing and verification. Each method decodes its key string, builds a new KeyFactory
 * and an X.509 public or PKCS#8 private key, then runs a fresh Cipher or Signature, so calls share
 * no state. decryptChunks is the package-level entry point: it turns a JSON array of Base64
 * ciphertext blocks into one URL-decoded string through decryptByPublicKey.
 */
package com.s1.lib.util;

import java.net.URLDecoder;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;

import org.apache.commons.codec.binary.Base64;

public final class RsaCrypto {
	public static final String RSA_ALGORITHM = "RSA";
	public static final String SIGN_ALGORITHM = "MD5withRSA";

	private static final String PUBLIC_KEY_NAME = "RSAPublicKey";
	private static final String PRIVATE_KEY_NAME = "RSAPrivateKey";

	static String decryptChunks(String publickey, String data) {

		// 解析Json Array
		String result = null;
		try {
			// data must be a JSON array of strings, one Base64-encoded RSA block each; with a
			// 1024-bit key each block holds at most 117 bytes of plaintext, so longer text has to
			// come as several blocks.
			JSONArray array = new JSONArray(data);
			StringBuffer buffer = new StringBuffer();
			int length = array.length();
			for ( int i = 0; i < length; i++) {
				String chunk = array.getString(i);
				byte[] tmp = decryptByPublicKey(
						new Base64().decode(chunk),
						publickey);
				// Each block's bytes become text with the platform default charset before they are
				// joined.
				buffer.append(new String(tmp));
			}
			// URL decoding runs only after all blocks are joined, so an escape split across two
			// blocks, such as "%2" then "0", still decodes, and "a%20b+c" becomes "a b c"; the
			// one-argument decode uses the platform default charset.
			result = URLDecoder.decode(buffer.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// null means failure: parse, key and decryption errors are printed and swallowed above.
		return result;
	}

	private static String getPrivateKeyString(Map<String, Object> keyMap) {
		Key key = (Key) keyMap.get(PRIVATE_KEY_NAME);
		// getEncoded of an RSA private key is PKCS#8, the form decryptByPrivateKey,
		// encryptByPrivateKey and signWithPrivateKey parse.
		return new Base64().encodeToString(key.getEncoded());
	}

	private static Map<String, Object> generateKeyPairMap()
			throws NoSuchAlgorithmException {
		KeyPairGenerator keyPairGen = null;

		keyPairGen = KeyPairGenerator.getInstance(RSA_ALGORITHM);

		// A 1024-bit modulus makes each ciphertext block and signature 128 bytes.
		keyPairGen.initialize(1024);

		KeyPair keyPair = keyPairGen.generateKeyPair();

		RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();

		RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();

		Map<String, Object> keyMap = new HashMap<String, Object>(2);

		keyMap.put(PUBLIC_KEY_NAME, publicKey);
		keyMap.put(PRIVATE_KEY_NAME, privateKey);
		return keyMap;
	}

	private static boolean verifySignature(byte[] data, String publicKey,
			String signStr) throws InvalidKeyException,
			NoSuchAlgorithmException, SignatureException,
			InvalidKeySpecException {
		KeyFactory fRSA = null;
		// publicKey is Base64 of an X.509 key, and signStr is a Base64 signature in the form
		// signWithPrivateKey returns.
		byte[] publicKeyenc = new Base64().decode(publicKey);

		X509EncodedKeySpec X509publicKey = new X509EncodedKeySpec(publicKeyenc);

		fRSA = KeyFactory.getInstance(RSA_ALGORITHM);

		PublicKey PuKey = fRSA.generatePublic(X509publicKey);

		byte[] sign = new Base64().decode(signStr);

		Signature signature = Signature.getInstance(SIGN_ALGORITHM);
		signature.initVerify(PuKey);
		signature.update(data);
		// Returns false for a signature that does not match data; a key that cannot be parsed
		// throws instead.
		return signature.verify(sign);
	}

	public static byte[] decryptByPublicKey(byte[] encryptedData, String publicKey)
			throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		byte[] data = new Base64().decode(publicKey);

		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(data);

		KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);

		Key pubK = keyFactory.generatePublic(x509KeySpec);

		// The padding is named explicitly here; the other cipher methods pass plain "RSA" and take
		// the provider's default mode and padding.
		Cipher cipher = Cipher
				.getInstance("RSA/None/PKCS1Padding");

		cipher.init(Cipher.DECRYPT_MODE, pubK);

		return cipher.doFinal(encryptedData);
	}

	private static String getPublicKeyString(Map<String, Object> keyMap) {

		// getEncoded of an RSA public key is X.509 SubjectPublicKeyInfo, the form
		// decryptByPublicKey and verifySignature parse.
		Key key = (Key) keyMap.get(PUBLIC_KEY_NAME);

		return new Base64().encodeToString(key.getEncoded());
	}


	private static String signWithPrivateKey(byte[] data, String privateKey)
			throws InvalidKeyException,
			NoSuchAlgorithmException, SignatureException,
			InvalidKeySpecException {

		byte[] keyBytes = new Base64().decode(privateKey);

		// x对普通未排序密钥PKCS8进行编码
		PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);

		KeyFactory keyFactory = KeyFactory
				.getInstance(RSA_ALGORITHM);

		PrivateKey priK = keyFactory.generatePrivate(pkcs8KeySpec);

		// The same SIGN_ALGORITHM is used in verifySignature, which a signature needs in order to
		// verify.
		Signature signature = Signature.getInstance(SIGN_ALGORITHM);

		signature.initSign(priK);
		signature.update(data);

		return new Base64().encodeToString(signature.sign());
	}

	private static byte[] decryptByPrivateKey(byte[] encryptedData,
			String privateKey)
			throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {

		byte[] keyBytes = new Base64().decode(privateKey);

		// x对普通未排序密钥PKCS8进行编码
		PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);

		KeyFactory keyFactory = KeyFactory
				.getInstance(RSA_ALGORITHM);

		Key priK = keyFactory.generatePrivate(pkcs8KeySpec);

		// The factory's algorithm is plain "RSA", which leaves mode and padding to the provider
		// default.
		Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());

		cipher.init(Cipher.DECRYPT_MODE, priK);

		return cipher.doFinal(encryptedData);
	}

	private static byte[] encryptByPublicKey(byte[] data,
			String publicKey) throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		byte[] keyBytes = new Base64().decode(publicKey);
		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);

		KeyFactory keyFactory = KeyFactory
				.getInstance(RSA_ALGORITHM);

		Key pubK = keyFactory.generatePublic(x509KeySpec);

		Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
		cipher.init(Cipher.ENCRYPT_MODE, pubK);

		return cipher.doFinal(data);
	}

	private static byte[] encryptByPrivateKey(byte[] data, String privateKey)
			throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		byte[] keyBytes = new Base64().decode(privateKey);

		// x对未排序密钥PKCS8进行编码
		PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);

		KeyFactory keyFactory = KeyFactory
				.getInstance(RSA_ALGORITHM);

		Key priK = keyFactory.generatePrivate(pkcs8KeySpec);

		Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
		cipher.init(Cipher.ENCRYPT_MODE, priK);

		return cipher.doFinal(data);
	}
}

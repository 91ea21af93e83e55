/*
 * Wraps RSA encryption and decryption with keys given as Base64 strings, using Android's Base64
 * with the NO_PADDING flag on every encode and decode. Each method parses the key into an X.509
 * public or PKCS#8 private key through the shared keyFactory, builds a fresh Cipher and runs one
 * doFinal over the whole input. The byte[] variants skip the Base64 step on the data. Data
 * encrypted with one key of a pair is decrypted with the other, and generateKeyPairMap with the
 * get...Base64 methods produce key strings in the form the others read.
 */
package com.s1.lib.util;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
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

public final class RsaBase64Crypto {
	protected static final String RSA_ALGORITHM = "RSA";
	private static final String PUBLIC_KEY_NAME = "RSAPublicKey";
	private static final String PRIVATE_KEY_NAME = "RSAPrivateKey";
	/**
	 * PKCS#1 v1.5 padding takes 11 bytes of each block, so with a 1024-bit key (128 bytes) one
	 * doFinal accepts at most 117 bytes of input and returns 128 bytes; longer input throws
	 * IllegalBlockSizeException.
	 */
	private static String CIPHER_TRANSFORMATION = "RSA/ECB/PKCS1Padding";  
	/**
	 * Only used when generating a new pair; every other method works with whatever size the
	 * supplied key has.
	 */
	private static int KEY_SIZE = 1024;
	/**
	 * Created once in the static block and shared by every key-parsing method; if getInstance
	 * failed it stays null, and those methods throw NullPointerException.
	 */
	private static KeyFactory keyFactory;
	static {
		try {
			keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
		} catch (NoSuchAlgorithmException e) {
			System.err.println("rsa keyFactory 初始化失败");
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 私钥解密
	 * 
	 * @param encryptedBase64Data
	 *            base64字符串的要解密的数据
	 * @param privateKeyStringBase64
	 *            base64字符串的私钥
	 * @return String
	 * @throws NoSuchPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeyException
	 * @throws InvalidKeySpecException
	 */
	private static String decryptStringByPrivateKey(String encryptedBase64Data,
			String privateKeyStringBase64) throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// The ciphertext string is Base64-decoded before decryption, unlike the input of
		// encryptStringByPublicKey.
		byte[] encryptedBytes = Base64.decode(encryptedBase64Data,Base64.NO_PADDING);
		byte[] privateKeyBytes = Base64.decode(privateKeyStringBase64,
				Base64.NO_PADDING);
		PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(
				privateKeyBytes);
		// The key bytes must be a PKCS#8 encoding, as getPrivateKeyBase64 produces; other bytes
		// make generatePrivate throw InvalidKeySpecException.
		PrivateKey privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
		// A new Cipher is created per call, so no cipher state carries over between calls.
		Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, privateKey);
		byte[] result = cipher.doFinal(encryptedBytes);
		// Decrypted bytes become text with the platform default charset, the same one getBytes
		// uses on the encrypting side.
		return new String(result);
	}

	/**
	 * 
	 * 公钥加密
	 * 
	 * @param unEncryptedBase64Data
	 * @param publicKeyStringBase64
	 * @return String
	 * @throws InvalidKeySpecException
	 * @throws NoSuchPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeyException
	 */
	public static String encryptStringByPublicKey(String unEncryptedBase64Data,
			String publicKeyStringBase64) throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// The input is not Base64-decoded, whatever its name says: its characters are encoded with
		// the platform default charset and encrypted as they are.
		byte[] unEncryptedBytes = unEncryptedBase64Data.getBytes();
		byte[] publicKeyBytes = Base64.decode(publicKeyStringBase64,
				Base64.NO_PADDING);
		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKeyBytes);
		// The key bytes must be an X.509 SubjectPublicKeyInfo encoding, as getPublicKeyBase64
		// produces.
		PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
		Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);  
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		byte[] result = cipher.doFinal(unEncryptedBytes);
		// Base64 of a 128-byte block is 171 characters without the trailing '=' (42 full groups of
		// 4 plus 3 for the last 2 bytes); because NO_WRAP is not passed, the encoder also inserts
		// line breaks.
		return Base64.encodeToString(result,Base64.NO_PADDING);
	}

	/**
	 * 
	 * 私钥加密
	 * 
	 * @param unEncryptedData
	 * @param privateKeyStringBase64
	 *            base64字符串的私钥
	 * @return String
	 * @throws InvalidKeySpecException
	 * @throws NoSuchPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeyException
	 */
	private static String encryptStringByPrivateKey(String unEncryptedData,
			String privateKeyStringBase64) throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		byte[] unEncryptedBytes = unEncryptedData.getBytes();
		byte[] privateKeyBytes = Base64.decode(privateKeyStringBase64,
				Base64.NO_PADDING);
		PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(
				privateKeyBytes);
		PrivateKey privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
		Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
		// Text encrypted with the private key can be recovered only with the matching public key,
		// through decryptStringByPublicKey.
		cipher.init(Cipher.ENCRYPT_MODE, privateKey);
		byte[] result = cipher.doFinal(unEncryptedBytes);
		return Base64.encodeToString(result,Base64.NO_PADDING);
	}

	/**
	 * 
	 * 公钥解密
	 * 
	 * @param encryptedBase64Data
	 *            base64字符串的要解密的数据
	 * @param publicKeyStringBase64
	 *            base64字符串的公钥字符串
	 * @return String
	 * @throws NoSuchPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeyException
	 * @throws InvalidKeySpecException
	 */
	public static String decryptStringByPublicKey(String encryptedBase64Data,
			String publicKeyStringBase64) throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// Reverse of encryptStringByPrivateKey: the Base64 ciphertext is decoded, then decrypted
		// with the X.509 public key.
		byte[] encryptedBytes = Base64.decode(encryptedBase64Data,
				Base64.NO_PADDING);
		byte[] publicKeyBytes = Base64.decode(publicKeyStringBase64,
				Base64.NO_PADDING);
		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKeyBytes);
		PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
		Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
		// A ciphertext made with some other private key fails PKCS#1 unpadding in doFinal with
		// BadPaddingException.
		cipher.init(Cipher.DECRYPT_MODE, publicKey);
		byte[] result = cipher.doFinal(encryptedBytes);
		return new String(result);
	}

	/**
	 * Uses the same flag as every other encode here, so its output can be passed back to
	 * decodeBase64.
	 */
	private static String encodeBase64(byte[] bytes) {
		return Base64.encodeToString(bytes,Base64.NO_PADDING);
	}


	/**
	 * 使用字符串生成公钥，用于加密
	 */
	private static PublicKey publicKeyFromBase64(String publicKeyStringBase64)
			throws InvalidKeySpecException {  
		// Builds the public key without a cipher; these are the same steps the public-key encrypt
		// and decrypt methods perform inline.
		byte[] publicKeyBytes = Base64.decode(publicKeyStringBase64,Base64.NO_PADDING);
		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKeyBytes);
		return keyFactory.generatePublic(x509KeySpec);
	}

	/**
	 * 使用字符串生成私钥，用于解密
	 */
	private static PrivateKey privateKeyFromBase64(String privateKeyStringBase64)
			throws InvalidKeySpecException {
		// Builds the private key with the same PKCS#8 parsing the private-key methods perform
		// inline.
		byte[] privateKeyBytes = Base64.decode(privateKeyStringBase64,
				Base64.NO_PADDING);
		PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(
				privateKeyBytes);
		return keyFactory.generatePrivate(pkcs8KeySpec);
	}
	
	private static HashMap<String, Object> generateKeyPairMap()
			throws NoSuchAlgorithmException {
		// A fresh generator is made on each call; initialize(KEY_SIZE) fixes the modulus at 1024
		// bits, which sets the 117-byte plaintext limit described at CIPHER_TRANSFORMATION.
		KeyPairGenerator keyPairGen = KeyPairGenerator
				.getInstance(RSA_ALGORITHM);
		keyPairGen.initialize(KEY_SIZE);
		KeyPair keyPair = keyPairGen.generateKeyPair();
		RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
		RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
		// The keys are stored under the names that getPublicKeyBase64 and getPrivateKeyBase64 look
		// up.
		HashMap<String, Object> keyMap = new HashMap<String, Object>(2);
		keyMap.put(PUBLIC_KEY_NAME, publicKey);
		keyMap.put(PRIVATE_KEY_NAME, privateKey);
		return keyMap;
	}

	private static String getPrivateKeyBase64(Map<String, Object> keyMap) {
		// getEncoded of an RSA private key is PKCS#8, the form the private-key methods parse; a
		// map without this entry gives a null key and a NullPointerException.
		Key key = (Key) keyMap.get(PRIVATE_KEY_NAME);
		return Base64.encodeToString(key.getEncoded(),Base64.NO_PADDING);
	}

	private static String getPublicKeyBase64(Map<String, Object> keyMap) {
		// getEncoded of an RSA public key is X.509 SubjectPublicKeyInfo, the form the public-key
		// methods parse.
		Key key = (Key) keyMap.get(PUBLIC_KEY_NAME);
		return Base64.encodeToString(key.getEncoded(),Base64.NO_PADDING);
	}

	/**
	 * 
	 * 公钥加密
	 * 
	 * @param unEncryptedData
	 * @param publicKeyStringBase64
	 * @return byte[]
	 * @throws InvalidKeySpecException
	 * @throws NoSuchPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeyException
	 */
	private static byte[] encryptBytesByPublicKey(byte[] unEncryptedData,
			String publicKeyStringBase64) throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// Same steps as encryptStringByPublicKey without the text and Base64 handling of the data;
		// the result is the raw ciphertext block.
		byte[] publicKeyBytes = decodeBase64(publicKeyStringBase64);
		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKeyBytes);
		PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
		Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		return cipher.doFinal(unEncryptedData);
	}

	/**
	 * Shared by the byte[] methods so they decode keys with the same flag as the string methods.
	 */
	private static byte[] decodeBase64(String inputString) {
		return Base64.decode(inputString, Base64.NO_PADDING);
	}
	
	/**
	 * 
	 * 私钥加密
	 * 
	 * @param unEncryptedData
	 * @param privateKeyStringBase64
	 * @return byte[]
	 * @throws InvalidKeySpecException
	 * @throws NoSuchPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeyException
	 */
	private static byte[] encryptBytesByPrivateKey(byte[] unEncryptedData,
			String privateKeyStringBase64) throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		byte[] privateKeyBytes = decodeBase64(privateKeyStringBase64);
		PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(
				privateKeyBytes);  
		PrivateKey privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
		Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, privateKey);
		return cipher.doFinal(unEncryptedData);
	}
	
	/**
	 * 
	 * 私钥解密
	 * 
	 * @param encryptedData
	 *            要解密的数据
	 * @param privateKeyStringBase64
	 *            base64字符串的私钥
	 * @return byte[]
	 * @throws NoSuchPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeyException
	 * @throws InvalidKeySpecException
	 */
	private static byte[] decryptBytesByPrivateKey(byte[] encryptedData,
			String privateKeyStringBase64) throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// Counterpart of encryptBytesByPublicKey, for the matching private key.
		byte[] privateKeyBytes = decodeBase64(privateKeyStringBase64);
		PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(
				privateKeyBytes);
		PrivateKey privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
		Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, privateKey);
		return cipher.doFinal(encryptedData);
	}
	
	/**
	 * 
	 * 公钥解密
	 * 
	 * @param encryptedData
	 *            要解密的数据
	 * @param publicKeyStringBase64
	 *            base64字符串的公钥字符串
	 * @return byte[]
	 * @throws NoSuchPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeyException
	 * @throws InvalidKeySpecException
	 */
	private static byte[] decryptBytesByPublicKey(byte[] encryptedData,
			String publicKeyStringBase64) throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// Counterpart of encryptBytesByPrivateKey, for the matching public key.
		byte[] publicKeyBytes = decodeBase64(publicKeyStringBase64);
		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKeyBytes); 
		PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
		Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, publicKey);
		return cipher.doFinal(encryptedData);
	}
	
	/**
	 * 
	 * 使用给定密钥加密
	 * 
	 * @param data
	 *            要加密的数据
	 * @param key
	 *            密钥
	 * @return byte[]
	 * @throws NoSuchPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeyException
	 */
	private static byte[] encryptBytesWithKey(byte[] data, Key key)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// Takes a Key that is already built, so keyFactory is not used and the caller picks public
		// or private; the 117-byte limit still holds for a 1024-bit key.
		Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return cipher.doFinal(data);
	}

	/**
	 * 
	 * 使用给定密钥解密
	 * 
	 * @param data
	 *            要解密的数据
	 * @param key
	 *            密钥
	 * @return byte[]
	 * @throws NoSuchPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeyException
	 */
	private static byte[] decryptBytesWithKey(byte[] data, Key key)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// Needs the other key of the pair from the one passed to encryptBytesWithKey.
		Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, key);
		return cipher.doFinal(data);
	}

}

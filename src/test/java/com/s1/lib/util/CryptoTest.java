package com.s1.lib.util;

import android.util.Base64;

import com.s1.lib.udid.DesCipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class CryptoTest {
    /**
     * PAIR and OTHER are generated once for the class. OTHER's public key is the wrong key for
     * PAIR's data.
     */
    private static final KeyPair PAIR = newPair();
    private static final KeyPair OTHER = newPair();

    private static KeyPair newPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String publicKey(KeyPair pair) {
        // NO_WRAP keeps the key on one line with no line breaks.
        return Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    private static byte[] rsa(int mode, java.security.Key key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        return cipher.doFinal(data);
    }

    @Test
    public void rsaDecryptsByPublicKeyWhatThePrivateKeySigned() throws Exception {
        // Encrypting with the private key is the direction decryptByPublicKey reverses.
        byte[] secret = rsa(Cipher.ENCRYPT_MODE, PAIR.getPrivate(), "order 42".getBytes("UTF-8"));
        assertEquals("order 42", new String(RsaCrypto.decryptByPublicKey(secret, publicKey(PAIR)), "UTF-8"));
    }

    @Test
    public void rsaWithABadOrWrongKeyFails() throws Exception {
        byte[] secret = rsa(Cipher.ENCRYPT_MODE, PAIR.getPrivate(), "order 42".getBytes("UTF-8"));
        // The first key must fail to work as a key at all; the second is a valid key from the
        // wrong pair.
        for (String key : new String[]{"bm90IGEga2V5", publicKey(OTHER)}) {
            try {
                RsaCrypto.decryptByPublicKey(secret, key);
                fail("decrypted with " + key);
            } catch (GeneralSecurityException expected) {
            }
            try {
                RsaBase64Crypto.decryptStringByPublicKey(Base64.encodeToString(secret, Base64.NO_WRAP), key);
                fail("decrypted with " + key);
            } catch (GeneralSecurityException expected) {
            }
        }
    }

    @Test
    public void rsaBase64EncryptsAndDecryptsByPublicKey() throws Exception {
        String sealed = RsaBase64Crypto.encryptStringByPublicKey("phone=13800000000", publicKey(PAIR));
        byte[] opened = rsa(Cipher.DECRYPT_MODE, PAIR.getPrivate(), Base64.decode(sealed, Base64.DEFAULT));
        assertEquals("phone=13800000000", new String(opened, "UTF-8"));

        byte[] signed = rsa(Cipher.ENCRYPT_MODE, PAIR.getPrivate(), "ok".getBytes("UTF-8"));
        assertEquals("ok", RsaBase64Crypto.decryptStringByPublicKey(Base64.encodeToString(signed, Base64.NO_WRAP), publicKey(PAIR)));
    }

    @Test
    public void desAndCryptoUtilRoundTripAsStableText() {
        String sealed = new DesCipher("initconfig").encrypt("{\"fake\":false}");
        // Same key and text give the same cipher text, so the output is stable enough to store and
        // compare.
        assertEquals(sealed, new DesCipher("initconfig").encrypt("{\"fake\":false}"));
        assertEquals("{\"fake\":false}", new DesCipher("initconfig").decrypt(sealed));
        assertEquals("数据", CryptoUtil.decrypt("k", CryptoUtil.encrypt("k", "数据")));
        assertNotEquals("数据", CryptoUtil.encrypt("k", "数据"));
    }

    @Test
    public void desWithTheWrongKeyOrNoCipherTextFails() {
        String sealed = CryptoUtil.encrypt("YOUR_ENCRYPT_KEY", "{\"uid\":\"1\"}");
        // Both a wrong key and text that is not cipher text must throw an unchecked exception,
        // unlike the RSA calls' GeneralSecurityException.
        for (String[] keyAndText : new String[][]{{"OTHER_KEY", sealed}, {"YOUR_ENCRYPT_KEY", "plain"}}) {
            try {
                CryptoUtil.decrypt(keyAndText[0], keyAndText[1]);
                fail("decrypted " + keyAndText[1]);
            } catch (RuntimeException expected) {
            }
        }
    }

    @Test
    public void digestIsMd5Hex() {
        // The MD5 of "abc" as 32 lowercase hex characters.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", DigestUtils.digest("abc"));
    }
}

package com.ixlavik.lib.utils;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import android.util.Base64;

/**
 * RSA with a public key: reads what the server encrypted with its private key.
 */
public final class RsaUtils {

    /** Decrypts the data (RSA/ECB/PKCS1) with the Base64 X.509 public key. */
    public static byte[] decryptByPublicKey(byte[] data, String publicKey) throws Exception {
        // The key is Base64 of an X.509 SubjectPublicKeyInfo. A bad key throws from
        // generatePublic.
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        // doFinal takes a single RSA block, the size of the key's modulus (256 bytes for a
        // 2048-bit key). Longer data, or data whose padding does not check, throws.
        return cipher.doFinal(data);
    }
}

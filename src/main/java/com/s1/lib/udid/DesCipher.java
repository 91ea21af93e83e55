package com.s1.lib.udid;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) under a text key, for the secrets the SDK keeps as text in preferences
 * and files: the first 8 bytes of the key's UTF-8 form are the DES key (a shorter key is padded
 * with zeros), and the cipher text is Base64 without line breaks, the same for the same input in
 * every run. Failures (a wrong key, text that is not cipher text) throw unchecked exceptions.
 */
public final class DesCipher {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final byte[] key;

    public DesCipher(String key) {
        // copyOf cuts to 8 bytes or pads with zeros: key "abc" gives 61 62 63 00 00 00 00 00. Keys
        // that agree in their first 8 bytes are the same key. A null key throws here.
        this.key = Arrays.copyOf(key.getBytes(UTF8), 8);
    }

    public String encrypt(String text) {
        // NO_WRAP keeps the text on one line, fit for a preference value.
        return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, text.getBytes(UTF8)), Base64.NO_WRAP);
    }

    public String decrypt(String cipherText) {
        // Text that is not Base64 makes Base64.decode throw IllegalArgumentException, outside the
        // wrapping in run.
        return new String(run(Cipher.DECRYPT_MODE, Base64.decode(cipherText, Base64.NO_WRAP)), UTF8);
    }

    private byte[] run(int mode, byte[] data) {
        try {
            // ECB has no IV, which is why equal input always gives equal cipher text.
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
            return cipher.doFinal(data);
        } catch (Exception e) {
            // Wraps the checked crypto exceptions; a wrong key on decrypt mostly shows as a
            // padding failure.
            throw new IllegalStateException("DES " + (mode == Cipher.ENCRYPT_MODE ? "encrypt" : "decrypt") + " failed", e);
        }
    }
}

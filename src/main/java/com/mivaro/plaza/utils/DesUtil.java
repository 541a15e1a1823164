/*
 * Reversibly encrypts short strings with DES in CBC mode under a fixed key and IV, then
 * Base64-encodes the result without line breaks. encrypt and decrypt are mirror images that share
 * run, so decrypt(encrypt(s)) returns s.
 */
package com.mivaro.plaza.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES加解密(本地保存的账号): DES/CBC/PKCS5Padding, 结果Base64.
 * Text that is not such a ciphertext makes decrypt throw IllegalArgumentException.
 */
public final class DesUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final byte[] KEY = "plazaAcc".getBytes(UTF8);
    private static final byte[] IV = {1, 2, 3, 4, 5, 6, 7, 8};

    private DesUtil() {
    }

    public static String encrypt(String text) {
        return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, text.getBytes(UTF8)), Base64.NO_WRAP);
    }

    public static String decrypt(String text) {
        return new String(run(Cipher.DECRYPT_MODE, Base64.decode(text, Base64.NO_WRAP)), UTF8);
    }

    /**
     * Builds a fresh Cipher on each call, so calls share no cipher state. Any provider, key or
     * padding failure is rethrown with the direction in its message. PKCS5 pads to 8-byte blocks,
     * so a 5-byte text gives 8 bytes, which is 12 Base64 chars.
     */
    private static byte[] run(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY)),
                    new IvParameterSpec(IV));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalArgumentException("DES " + (mode == Cipher.ENCRYPT_MODE ? "encrypt" : "decrypt") + " failed", e);
        }
    }
}

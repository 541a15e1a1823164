/*
 * Holds a process-wide random password used for password-based encryption of local strings, plus
 * hex and MD5 helpers. createRandomPass must run before pbeLocalEncrypt or pbeLocalDecrypt,
 * because both derive their key from the static randomPass with the fixed salt and 50 iterations.
 * With no password, key derivation throws and the call returns "". The password is mirrored into
 * the kernel module's SdkEncrypt so both modules share it, and clear resets both, after which
 * earlier ciphertext can no longer be decrypted.
 */
package com.mivaro.mobile.transfersdk.pay.common.utils;

import com.mivaro.mobile.transfersdk.pay.common.utils.log.LogUtils;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class SdkEncrypt {

    private static final String ALGORITHM = "PBEWITHMD5andDES";

    private static final String DEFAULTSALT = "sn201209";

    private static final int ITERATIONSNUM = 50;

    private static byte[] salt = DEFAULTSALT.getBytes();

    private static String randomPass = null;

    /**
     * Each byte, masked to 0-255, becomes two uppercase hex digits with a leading zero where
     * needed: {10, -1} gives "0AFF".
     */
    public static String byte2hex(byte[] bytes) {
        String tmp = null;
        StringBuilder hs = new StringBuilder();
        for (int n = 0; n < bytes.length; n++) {
            tmp = (Integer.toHexString(bytes[n] & 0XFF));
            if (tmp.length() == 1) {
                hs.append("0" + tmp);
            } else {
                hs.append(tmp);
            }
        }
        tmp = hs.toString().toUpperCase();
        return tmp;
    }

    /**
     * The input is trimmed and encoded with the platform default charset, which pbeLocalDecrypt
     * also uses to rebuild the string. Any failure yields "" instead of an exception.
     */
    public static String pbeLocalEncrypt(String dataStr) {
        byte[] input = dataStr.trim().getBytes();
        byte[] data = null;
        try {
            data = encrypt(randomPass, input, salt);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return ((data == null) ? "" : byte2hex(data));
    }

    /**
     * Bad hex, a missing password or a wrong key all land in the catch, so the method returns "".
     */
    public static String pbeLocalDecrypt(String dataStr) {
        String ret = "";
        byte[] byteData = hex2byte(dataStr);
        try {
            ret = new String(decrypt(randomPass, byteData, salt));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        return ret;
    }

    /**
     * Returns 32 lowercase hex digits of the MD5 of the UTF-8 bytes, or null if that encoding is
     * unavailable.
     */
    public static String getMD5Str(String dataStr) {
        MessageDigest messageDigest = null;
        String md5Str = null;

        try {
            messageDigest = MessageDigest.getInstance("MD5");

            messageDigest.reset();

            messageDigest.update(dataStr.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e(e);
            System.exit(-1);
            return md5Str;
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(e);
            return md5Str;
        }

        byte[] byteArray = messageDigest.digest();

        final int length = byteArray.length;
        StringBuffer md5StrBuff = new StringBuffer(length + 10);

        for (int i = 0; i < length; i++) {
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            else
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
        }
        md5Str = md5StrBuff.toString();

        return md5Str;
    }

    /**
     * Accepts digit pairs in either case: "0a1F" gives {10, 31}. Null, empty after trimming, odd
     * length, or any non-hex pair returns null.
     */
    public static byte[] hex2byte(String str) {
        byte[] bytes = null;
        if (null == str) {
            return bytes;
        }
        str = str.trim();
        final int length = str.length();
        if (length <= 0 || length % 2 != 0) {
            return bytes;
        }

        bytes = new byte[length / 2];
        try {
            for (int i = 0; i < str.length(); i += 2) {
                // Integer.decode parses the 0x-prefixed pair as 0-255, and the cast wraps values
                // above 127, so "FF" becomes -1.
                bytes[i / 2] = (byte) (Integer.decode("0x" + str.substring(i, i + 2))).intValue();
            }
        } catch (Exception e) {
            LogUtils.e(e);
            bytes = null;
        }
        return bytes;
    }

    /**
     * Reuses an existing password, so repeated calls in one session return the same 8 characters
     * until clear runs.
     */
    public static String createRandomPass() {
        if (null == randomPass) {
            randomPass = MathUtil.getRandomDigitalLetter(8);
        }
        com.mivaro.mobile.paysdk.kernel.utils.SdkEncrypt.randomPass = randomPass;
        return randomPass;
    }

    private static byte[] decrypt(String interferenceStr, byte[] byteData, byte[] salt)
            throws Exception {

        Key key = toKey(interferenceStr);

        PBEParameterSpec paramSpec = new PBEParameterSpec(salt, ITERATIONSNUM);

        Cipher cipher = Cipher.getInstance(ALGORITHM);

        cipher.init(Cipher.DECRYPT_MODE, key, paramSpec);

        return cipher.doFinal(byteData);
    }

    private static byte[] encrypt(String interferenceStr, byte[] byteData, byte[] salt)
            throws Exception {

        Key key = toKey(interferenceStr);

        PBEParameterSpec paramSpec = new PBEParameterSpec(salt, ITERATIONSNUM);

        Cipher cipher = Cipher.getInstance(ALGORITHM);

        cipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);

        return cipher.doFinal(byteData);
    }

    private static Key toKey(String interferenceStr) throws Exception {

        PBEKeySpec keySpec = new PBEKeySpec(interferenceStr.toCharArray());

        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);

        SecretKey secretKey = keyFactory.generateSecret(keySpec);

        return secretKey;
    }

    public static void clear() {
        randomPass = null;
        com.mivaro.mobile.paysdk.kernel.utils.SdkEncrypt.clear();
    }
}

/*
 * Password-based encryption of local strings with PBEWithMD5AndDES, plus hex helpers and an MD5
 * digest. The key input is a per-session random pass, created by createRandomPass and shared with
 * the kernel module's SdkEncrypt. The salt and 50 iterations are fixed, and encrypt and decrypt
 * must use the same values to round-trip. pbeLocalEncrypt turns a string into uppercase hex cipher
 * text and pbeLocalDecrypt reverses it. clear drops the pass in both modules, so text encrypted
 * with the old pass cannot be decrypted under a newly created one.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.util;

import com.mivaro.mobile.rechargepaysdk.pay.common.util.log.LogUtils;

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
    // 算法: PBEWITHMD5andDES
    private static final String ALGORITHM = "PBEWITHMD5andDES";
    // 默认盐
    private static final String DEFAULTSALT = "sn201209";
    // 迭代次数
    private static final int ITERATIONSNUM = 50;
    /**
     * Salt bytes use the platform default charset and are shared by both directions.
     */
    private static byte[] salt = DEFAULTSALT.getBytes();
    /**
     * Null until createRandomPass runs, and null again after clear.
     */
    private static String randomPass = null;

    /**
     * Each byte is masked to 0..255 and padded to two digits. For example, {10, -1} gives 0a and
     * ff, and after uppercasing the result is 0AFF.
     */
    public static String byte2hex(byte[] b) {
        // 二进制转字符串
        StringBuilder hs = new StringBuilder();
        String stmp = "";
        for (int n = 0; n < b.length; n++) {
            stmp = (Integer.toHexString(b[n] & 0XFF));
            if (stmp.length() == 1)
                hs.append(("0" + stmp));
            else
                hs.append(stmp);

        }
        return hs.toString().toUpperCase();
    }

    /**
     * 加密数据
     *
     * @param dataStr
     * @return
     */
    public static String pbeLocalEncrypt(String dataStr) {
        // Input is trimmed, so leading and trailing spaces are lost. Any failure, including a null
        // pass before createRandomPass has run, is logged and returns an empty string.
        String result = "";
        byte[] input = dataStr.trim().getBytes();
        byte[] data = null;
        try {
            data = encrypt(randomPass, input, salt);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        if (data == null)
            return result;
        result = byte2hex(data);
        return result;
    }

    /**
     * 解密数据
     *
     * @param dataStr
     * @return
     */
    public static String pbeLocalDecrypt(String dataStr) {
        String result = "";
        // Null, odd-length or non-hex input gives null bytes, which makes the cipher throw. That
        // exception, like any other, ends in an empty string.
        byte[] byteData = hex2byte(dataStr);
        byte[] byteResult = null;
        try {
            byteResult = decrypt(randomPass, byteData, salt);
            result = new String(byteResult);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            result = "";
        }
        return result;
    }

    /**
     * 对字符串进行MD5加密
     *
     * @param s a string
     * @return a MD5 string of s or null if an encryption exception occurs.
     */
    public static String getMD5Str(String s) {
        // Encodes the text as UTF-8 and returns 32 lowercase hex digits for the 16-byte digest; a
        // byte of 5, for example, is written 05.
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(s.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e(e);
            System.exit(-1);
            return null;
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(e);
            return null;
        }

        byte[] byteArray = messageDigest.digest();
        StringBuffer md5StrBuff = new StringBuffer(byteArray.length + 10);
        for (int i = 0; i < byteArray.length; i++) {
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            else
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
        }
        return md5StrBuff.toString();
    }

    /**
     * hex string to byte array
     *
     * @param str hex string
     * @return a byte array of str
     */
    public static byte[] hex2byte(String str) {
        byte b[] = null;
        if (null == str)
            return b;

        str = str.trim();
        int len = str.length();
        // Null, empty or odd-length input returns null. Each pair is parsed as hex: FF decodes to
        // 255, and byteValue keeps the low 8 bits, giving -1.
        if (len <= 0 || len % 2 != 0)
            return b;

        b = new byte[len / 2];
        try {
            for (int i = 0; i < str.length(); i += 2) {
                b[i / 2] = Integer.decode("0x" + str.substring(i, i + 2)).byteValue();
            }
        } catch (Exception e) {
            LogUtils.e(e);
            b = null;
        }
        return b;
    }

    /**
     * 生成干扰码
     *
     * @return String 返回类型
     */
    public static String createRandomPass() {
        // Created once as 8 characters and reused until clear. It is also copied into the kernel
        // module's SdkEncrypt, so both modules encrypt with the same pass.
        if (randomPass == null)
            randomPass = MathUtil.getRandomDigitalLetter(8);
        com.mivaro.mobile.paysdk.kernel.utils.SdkEncrypt.randomPass = randomPass;
        return randomPass;
    }

    /**
     * 解密数据
     *
     * @param interferenceStr 干扰码
     * @param byteData        加密数据
     * @param salt            盐
     * @return
     * @throws Exception
     */
    private static byte[] decrypt(String interferenceStr, byte[] byteData, byte[] salt)
            throws Exception {
        Key key = toKey(interferenceStr);
        // The salt and iteration count must match those used in encrypt, or decryption fails.
        PBEParameterSpec paramSpec = new PBEParameterSpec(salt, ITERATIONSNUM);
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
        return cipher.doFinal(byteData);
    }

    /**
     * 加密数据
     *
     * @param interferenceStr 干扰码
     * @param byteData        数据
     * @param salt            盐
     * @return
     * @throws Exception
     */
    private static byte[] encrypt(String interferenceStr, byte[] byteData, byte[] salt)
            throws Exception {
        Key key = toKey(interferenceStr);
        PBEParameterSpec paramSpec = new PBEParameterSpec(salt, ITERATIONSNUM);
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
        return cipher.doFinal(byteData);
    }

    /**
     * 转化密钥
     *
     * @param interferenceStr 干扰码
     * @return
     * @throws Exception
     */
    private static Key toKey(String interferenceStr) throws Exception {
        // The pass characters become the PBE key material; the salt and iterations are supplied
        // separately through the parameter spec.
        PBEKeySpec keySpec = new PBEKeySpec(interferenceStr.toCharArray());
        // 这里加入干扰码
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
        SecretKey secretKey = keyFactory.generateSecret(keySpec);
        return secretKey;
    }

    /**
     * exitSDK calls this, so every session ends with no pass left in either module.
     */
    public static void clear() {
        randomPass = null;
        com.mivaro.mobile.paysdk.kernel.utils.SdkEncrypt.clear();
    }
}

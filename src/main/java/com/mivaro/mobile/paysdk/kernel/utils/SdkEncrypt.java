/*
 * Provides hex conversion, MD5 digests and password-based encryption of local strings.
 * pbeLocalEncrypt and pbeLocalDecrypt build a PBE key from the shared static randomPass, using a
 * fixed salt and 50 iterations. Ciphertext travels as uppercase hex through byte2hex and hex2byte.
 * createRandomPass must set randomPass before either call, and the value stays until clear(); data
 * encrypted before clear() will not decrypt to its text under a new pass. Failures are logged and
 * returned as an empty string, not thrown.
 */
package com.mivaro.mobile.paysdk.kernel.utils;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * sdk 加解密工具
 */
public class SdkEncrypt {
    /**
     * PBEParameterSpec for this algorithm takes an 8-byte salt; this string is 8 ASCII characters.
     */
    private final static String DEFAULTSALT = "sn201209";
    private static byte[] salt = DEFAULTSALT.getBytes();
    /**
     * The same name is used for both SecretKeyFactory and Cipher, so the derived key matches the
     * cipher.
     */
    private static final String ALGORITHM = "PBEWITHMD5andDES";
    private final static int ITERATIONSNUM = 50;
    /**
     * Public and shared by all callers; it is null until createRandomPass runs.
     */
    public static String randomPass = null;

    /**
     * Each byte is masked with 0xff to stop sign extension and padded to two digits, e.g. {0x0A,
     * (byte) 0xFF} gives "0AFF".
     */
    public static String byte2hex(byte[] b) {
        StringBuilder hs = new StringBuilder();
        String stmp = "";
        for (int i = 0; i < b.length; i++) {
            stmp = Integer.toHexString(b[i] & 0xff);
            if (stmp.length() == 1) {
                hs.append("0" + stmp);
            } else {
                hs.append(stmp);
            }
        }
        return hs.toString().toUpperCase();
    }

    public static String pbeLocalEncrypt(String dataStr) {
        byte[] data = null;
        byte[] input = dataStr.trim().getBytes();
        try {
            data = encrypt(randomPass, input, salt);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        // Returns "" on any failure, including a null randomPass, because toKey then throws inside
        // the try.
        return data == null ? "" : byte2hex(data);
    }

    public static String pbeLocalDecrypt(String dataStr) {
        // hex2byte returns null for invalid hex; doFinal then throws inside the try and the method
        // returns "".
        byte[] byteData = hex2byte(dataStr);
        String s = "";
        try {
            // Decoded with the platform default charset, matching getBytes in pbeLocalEncrypt.
            s = new String(decrypt(randomPass, byteData, salt));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        return s;
    }

    /**
     * Returns the lowercase 32-character hex MD5 of the UTF-8 bytes; a byte 0x05 becomes "05".
     * Unlike byte2hex, the output is not uppercased.
     */
    public static String getMD5Str(String dataStr) {

        MessageDigest messageDigest = null;

        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(dataStr.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e(e);
            System.exit(-1);
            return null;
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(e);
            return null;
        }

        byte[] byteArray = messageDigest.digest();
        StringBuffer md5StrBuff = new StringBuffer();
        for (int i = 0, l = byteArray.length; i < l; i++) {
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                md5StrBuff.append("0").append(
                        Integer.toHexString(0xFF & byteArray[i]));
            else
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));

        }
        return md5StrBuff.toString();


    }

    /**
     * <p>字符串转字节数组</p>
     *
     * @param str 字符串
     * @return 字节数组
     */
    public static byte[] hex2byte(String str) {
        byte[] bytes = null;

        if (str == null) {
            return null;
        }
        String trim = str.trim();
        int len = trim.length();
        // Empty or odd-length input gives null, e.g. "ABC" gives null while "0AFF" gives {10, -1}.
        if (len <= 0 || len % 2 != 0) {
            return null;
        }

        bytes = new byte[trim.length() / 2];
        try {
            for (int i = 0; i < trim.length(); i = i + 2) {
                String item = "0x" + trim.substring(i, i + 2);
                // "0xFF" decodes to 255 and is cast to byte -1; a non-hex pair throws, so the
                // whole result becomes null.
                Integer decode = Integer.decode(item);
                bytes[i / 2] = (byte) decode.intValue();
            }
        } catch (Exception e) {
            LogUtils.e(e);
            bytes = null;
        }
        return bytes;
    }


    /**
     * Generates an 8-character value once; later calls return the same value until clear().
     */
    public static String createRandomPass() {
        if (randomPass == null) {
            randomPass = MathUtil.getRandomDigitalLetter(8);
        }
        return randomPass;
    }

    /**
     * 解密
     */
    private static byte[] decrypt(String interferenceStr, byte[] byteData, byte[] salt)
            throws Exception {
        // 转换密钥
        Key key = toKey(interferenceStr);
        // 创建PBE参数
        PBEParameterSpec paramSpec = new PBEParameterSpec(salt, ITERATIONSNUM);
        // 创建密码器
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        // 使用密钥和PBE参数初始化该密码器
        cipher.init(Cipher.DECRYPT_MODE, key, paramSpec);

        return cipher.doFinal(byteData);
    }

    /**
     * 加密
     */
    private static byte[] encrypt(String interferenceStr, byte[] byteData, byte[] salt)
            throws Exception {
        // Mirrors decrypt in ENCRYPT_MODE; a new Cipher is created on each call.
        Key key = toKey(interferenceStr);
        PBEParameterSpec paramSpec = new PBEParameterSpec(salt, ITERATIONSNUM);
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
        return cipher.doFinal(byteData);
    }

    /**
     * Only the password goes into the key spec; salt and iteration count are applied later through
     * PBEParameterSpec in cipher.init.
     */
    private static Key toKey(String interferenceStr) throws Exception {

        // 创建PBE密钥参数
        PBEKeySpec keySpec = new PBEKeySpec(interferenceStr.toCharArray());
        // 实例化
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
        // 创建密钥
        SecretKey secretKey = keyFactory.generateSecret(keySpec);

        return secretKey;
    }

    /**
     * 置空加密随机因子
     */
    public static void clear() {
        // After this, the pbe methods fail and return "" until createRandomPass runs again.
        randomPass = null;
    }
}

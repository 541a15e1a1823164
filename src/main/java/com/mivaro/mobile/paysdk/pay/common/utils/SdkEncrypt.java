/*
 * Encrypts and decrypts local strings with password-based PBEWITHMD5andDES. The key is the
 * per-session random password in randomPass, combined with a fixed salt and 50 iterations, and
 * ciphertext travels as uppercase hex through byte2hex and hex2byte. createRandomPass must run
 * before pbeLocalEncrypt or pbeLocalDecrypt; otherwise toKey fails on the null password and both
 * return "". createRandomPass and clear also copy the password state into the kernel module's
 * SdkEncrypt, so both layers share one key.
 */
package com.mivaro.mobile.paysdk.pay.common.utils;

import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;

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
    /**
     * 密钥算法
     */
    private static final String ALGORITHM = "PBEWITHMD5andDES";
    private static final String DEFAULTSALT = "sn201209";
    /**
     * 迭代次数
     */
    private static final int ITERATIONSNUM = 50;
    /**
     * Null until createRandomPass runs. Being static, it lasts for the process until clear, which
     * SDKUtils calls on exit.
     */
    public static String randomPass = null;
    /**
     * Shared by encrypt and decrypt, so both directions derive the same key material. It is
     * encoded with the platform default charset.
     */
    private static byte[] salt = DEFAULTSALT.getBytes();

    /**
     * 字节数组转成十六进制字符串
     *
     * @param b
     * @return
     */
    public static String byte2hex(byte[] b) {
        // Each byte is masked to 0–255 so negative bytes don't sign-extend: {0x0A, (byte)0xFF}
        // gives "0AFF".
        StringBuilder hs = new StringBuilder();
        String stmp = "";
        for (int n = 0; n < b.length; n++) {
            // 整数转成十六进制表示
            stmp = (Integer.toHexString(b[n] & 0XFF));
            if (stmp.length() == 1) {
                hs.append(("0" + stmp));
            } else {
                hs.append(stmp);
            }
        }
        return hs.toString().toUpperCase();
    }

    /**
     * pbe算法+MD5加密
     * @param dateStr
     * @return
     */
    public static String pbeLocalEncrypt(String dateStr) {
        // Input is trimmed and encoded with the default charset, and pbeLocalDecrypt rebuilds the
        // String the same way, so a round trip returns the trimmed text. Any exception yields "".
        byte[] input = dateStr.trim().getBytes();
        byte[] data = null;
        try {
            data = encrypt(randomPass, input, salt);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return data == null ? "" : byte2hex(data);
    }

    /**
     * 使用pbe解密 MD5解密
     * @param dateStr
     * @return
     */
    public static String pbeLocalDecrypt(String dateStr) {
        // hex2byte returns null for malformed hex. Any exception from decryption, such as a wrong
        // password or bad padding, is logged and "" is returned.
        byte[] byteData = hex2byte(dateStr);
        String decriptData = "";
        try {
            decriptData = new String(decrypt(randomPass, byteData, salt));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        return decriptData;
    }

    /**
     * MD5摘要
     * @param dateStr
     * @return
     */
    public static String getMD5Str(String dateStr) {
        MessageDigest messageDigest = null;
        String md5StrVal = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            byte[] bs;
            bs = messageDigest.digest(dateStr.getBytes("UTF-8"));
            // Produces the same lowercase 32-character hex as FunctionUtils.getMD5Str. A missing
            // MD5 provider ends the process, and an encoding failure returns null.
            StringBuffer md5StrBuff = new StringBuffer(bs.length + 10);
            for (int i = 0; i < bs.length; i++) {
                if (Integer.toHexString(0xFF & bs[i]).length() == 1)
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & bs[i]));
                else
                    md5StrBuff.append(Integer.toHexString(0xFF & bs[i]));
            }
            md5StrVal = md5StrBuff.toString();
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e(e);
            System.exit(-1);
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(e);
        }
        return md5StrVal;
    }
    /**
     * 将表示二进制的十六进制字符串转换成二进制
     * @param str
     * @return
     */
    public static byte[] hex2byte(String str) {
        byte[] b;
        if (str == null) {
            return null;
        }
        String s = str.trim();
        int len = s.length();
        // Only non-empty input of even length is converted, so "0aFF" gives {10, -1}. Odd length,
        // empty input or a non-hex pair gives null.
        if (len > 0 && len % 2 == 0) {
            b = new byte[len / 2];
        } else {
            return null;
        }
        try {
            for (int i = 0; i < s.length(); i += 2) {
                // Each two-character pair is parsed as a hex int from 0 to 255 and narrowed to a
                // byte, so "FF" becomes -1.
                b[i / 2] = (byte) (int) Integer.decode("0x" + s.substring(i, i + 2));

            }
        } catch (Exception e) {
            LogUtils.e(e);
            return null;
        }
        return b;
    }

    public static String createRandomPass() {
        // Keeps an existing password so that data encrypted earlier in the session can still be
        // decrypted. Only a null password is replaced with a new 8-character one, and the value is
        // then always copied into the kernel SdkEncrypt.
        if (randomPass == null) {
            randomPass = MathUtil.getRandomDigitalLetter(8);
        }
        com.mivaro.mobile.paysdk.kernel.utils.SdkEncrypt.randomPass = randomPass;
        return randomPass;
    }

    /**
     * 解密数据
     *
     * @return byte[] 解密的数据
     */
    private static byte[] decrypt(String password, byte[] data, byte[] salt) throws Exception {
        // 创建行动态key
        Key key = toKey(password);

        // 数据解密

        PBEParameterSpec paramSpec = new PBEParameterSpec(salt, ITERATIONSNUM);
        // ALGORITHM names both the key factory and the cipher, so key and cipher use the same PBE
        // scheme. The salt and iteration count here must match those used in encrypt.
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
        return cipher.doFinal(data);
    }

    /**
     * 加密数据
     *
     * @return byte[] 加密的数据
     */
    private static byte[] encrypt(String password, byte[] data, byte[] salt) throws Exception {
        // 创建行动态key
        Key key = toKey(password);
        // 数据加密
        PBEParameterSpec paramSpec = new PBEParameterSpec(salt, ITERATIONSNUM);
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
        return cipher.doFinal(data);
    }

    /**
     * 转换密钥
     */
    private static Key toKey(String password) throws Exception {
        // Only the password goes into the key spec; salt and iterations reach the cipher through
        // PBEParameterSpec. A null password throws here, and the public wrappers catch it.
        PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
        SecretKey secretKey = keyFactory.generateSecret(keySpec);
        return secretKey;
    }

    public static void clear() {
        // Resets this password and the kernel copy. The next createRandomPass makes a new
        // password, so strings encrypted before clear are tied to the old one.
        randomPass=null;
        com.mivaro.mobile.paysdk.kernel.utils.SdkEncrypt.clear();
    }

}

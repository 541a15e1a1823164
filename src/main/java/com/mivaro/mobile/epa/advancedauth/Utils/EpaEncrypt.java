/*
 * Encrypts and decrypts strings with password-based encryption (PBE with MD5 and DES), using a
 * fixed salt and 50 iterations. It also converts between bytes and hex and computes MD5 digests of
 * strings and files. Two static passwords are kept: interferenceStr, used by getFtisEncrypt, and
 * randomPass, used by the pbe methods. Each is set through its setter, and a null or empty one
 * makes encryption return an empty string and decryption return null. The public string methods
 * catch every exception and log it, so callers see failure only as "" from encryption or null from
 * decryption.
 */
package com.mivaro.mobile.epa.advancedauth.Utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

// 此Java文件为 Java加密代码
public class EpaEncrypt {

	/**
	 * Shared static state read by getFtisEncrypt; it is distinct from the interferenceStr
	 * parameters of encrypt and decrypt, which shadow it.
	 */
	private static String interferenceStr = null;// 加密用的干扰串
	// 密钥算法
	private static final String ALGORITHM = "PBEWITHMD5andDES";
	// 密钥SALT
	private static final String DEFAULTSALT = "sn201209";
	/**
	 * Every encrypt and decrypt call uses this same salt, so ciphertext can only be decrypted with
	 * the same salt and iteration count.
	 */
	private static byte[] salt = DEFAULTSALT.getBytes();
	// 密钥ITERATIONS
	private static final int ITERATIONSNUM = 50;
	/**
	 * Password for the pbe* methods; until setRandomPass is called it is null, so those calls fail
	 * as if the password were empty.
	 */
	private static String randomPass = null;// 密码控件的随机数

	/**
	 * @Des 进行byte转16进制
	 */
	public static String byte2hex(byte[] b) {
		StringBuilder hs = new StringBuilder();
		String stmp = "";
		for (int n = 0; n < b.length; n++) {
			// The mask turns signed bytes into 0..255, e.g. byte -1 becomes 0xff and encodes to
			// "FF".
			stmp = Integer.toHexString(b[n] & 0xff);
			if (stmp.length()==1) {
				// Pads single digits, so 0x0A gives "0A" and the output always has two uppercase
				// characters per byte.
				hs.append("0"+stmp);
			} else {
				hs.append(stmp);
			}
		}
		return hs.toString().toUpperCase();
	}

	// 解密方法
	public static String decrypt(String interferenceStr, String dataStr) {

		// Malformed hex yields null here, which makes decrypt throw inside the try, so the method
		// returns null.
		byte[] byteData = hex2byte(dataStr);
		String resultData = null;
		try {
			// The plaintext bytes are turned into a String with the platform default charset,
			// matching the getBytes() used when encrypting.
			resultData = new String(decrypt(interferenceStr, byteData, salt));
		} catch (Exception e) {
			LogUtils.e(e);
		}

		return resultData;
	}
	// 解密的方式------用独立的key
	public static String pbeDecrypt(String dataStr) {
		
		byte[] byteData = hex2byte(dataStr);
		String resultData = null;
		try {
			resultData = new String(decrypt(randomPass, byteData, salt));
		} catch (Exception e) {
			LogUtils.e(e);
		}
		
		return resultData;
	}


	// 加密方法
	public static String encrypt(String interferenceStr, String dataStr) {

		// Input is trimmed before encryption, so leading and trailing spaces are not recoverable
		// by decrypt.
		byte[] byteData = dataStr.trim().getBytes();
		// 获取加入随机串后的密码
		byte[] encryptedData = null;
		try {
			encryptedData = encrypt(interferenceStr, byteData, salt);
		} catch (Exception e) {
			LogUtils.e(e);
		}
		String encryptedDataStr = (encryptedData == null) ? "" : byte2hex(encryptedData);
		return encryptedDataStr;

	}
	
	// 加密的方式------用独立的key
	public static String pbeLocalEncrypt(String dataStr) {
		
		byte[] byteData = dataStr.trim().getBytes();
		// 获取加入随机串后的密码
		byte[] encryptedData = null;
		try {
			encryptedData = encrypt(randomPass, byteData, salt);
		} catch (Exception e) {
			LogUtils.e(e);
		}
		String encryptedDataStr = (encryptedData == null) ? "" : byte2hex(encryptedData);
		
		return encryptedDataStr;
	}
	// 加密的方式------用独立的key
	public static String pbeLocalEncrypt1(String dataStr) {
		
		byte[] byteData = dataStr.trim().getBytes();
		// 获取加入随机串后的密码
		byte[] encryptedData = null;
		try {
			encryptedData = encrypt(randomPass, byteData, salt);
		} catch (Exception e) {
			LogUtils.e(e);
		}
		String encryptedDataStr = (encryptedData == null) ? "" : byte2hex(encryptedData);
		
		return encryptedDataStr;
	}

	// 十六进制串转byte数组
	public static byte[] getByteArray(String eight) {
		BigInteger bi16 = new BigInteger(eight, 16);
		// toByteArray may add a leading sign byte or drop leading zero bytes, so the result is
		// realigned to (length+1)/2 bytes.
		byte[] raw = bi16.toByteArray();
		byte[] bb16 = new byte[(eight.length() + 1) / 2];
		int n = Math.min(raw.length, bb16.length);
		// Copies the low n bytes right-aligned, e.g. "FF" gives raw {0x00, 0xFF} and result
		// {0xFF}, while "000A" gives raw {0x0A} and result {0x00, 0x0A}.
		System.arraycopy(raw, raw.length - n, bb16, bb16.length - n, n);
		return bb16;
	}

	// FTIS加密：先取MD5，再用干扰串加密
	public static String getFtisEncrypt(String str) {
		// The MD5 hex, not the raw input, is what gets encrypted; without a password set the
		// method returns null instead of the "" that encrypt gives.
		String md5Encre = getMD5Str(str);
		if (!TextUtils.isEmpty(interferenceStr)) {
			String data = encrypt(interferenceStr, md5Encre);
			return data;
		}
		return null;
	}
	
	// 未实现，始终返回null
	public static String getLocalEncrypt(String str) {
		return null;
	}
	
	// 未实现，始终返回null
	public static String getLocalDecrypt(String str) {
		return null;
	}
	
	// MD5加密
	public static String getMD5Str(String str) {
		MessageDigest messageDigest = null;

		try {
			messageDigest = MessageDigest.getInstance("MD5");

			messageDigest.reset();

			// Hashes the UTF-8 bytes, so the digest does not depend on the platform charset.
			messageDigest.update(str.getBytes("utf-8"));
		} catch (NoSuchAlgorithmException e) {
			LogUtils.e(e);
			System.exit(-1);
		} catch (UnsupportedEncodingException e) {
			LogUtils.e(e);
		}

		if (messageDigest == null) {
			return null;
		}

		byte[] byteArray = messageDigest.digest();

		StringBuffer md5StrBuff = new StringBuffer(byteArray.length + 10);

		for (int i = 0; i < byteArray.length; i++) {
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
				// Unlike byte2hex, this keeps lowercase digits, so a digest here is 32 lowercase
				// hex characters.
				md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
			} else {
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
			}
		}
		
		return md5StrBuff.toString();
	}

	/**
	 * @Des 计算文件MD5
	 */
	public static String getFileMD5String(File file) {
		String md5String = "";
		MessageDigest messageDigest = null;

		FileInputStream inStream = null;
		FileChannel ch = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
		} catch (Exception e) {
			LogUtils.e(e);
			System.exit(-1);
		}

		if (messageDigest == null) {
			return null;
		}

		try {
			inStream = new FileInputStream(file);
			ch = inStream.getChannel();

			// Maps the whole file read-only and feeds it to the digest in one update call instead
			// of reading it in chunks.
			ByteBuffer byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, 0, file.length());

			messageDigest.update(byteBuffer);
			byte[] dig = messageDigest.digest();
			// This result uses the uppercase bytesToHex; on an IOException the method returns the
			// initial "".
			md5String = bytesToHex(dig);

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (ch != null) {
				try {
					ch.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return md5String;
	}

	/**
	 * 以下几个方法用于byte转十六进制
	 * */
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	public static String bytesToHex(byte[] bytes) {
		// Passing bytes.length as the third argument makes the loop run from 0 to length-1 and
		// cover the whole array.
		return bytesToHex(bytes, 0, bytes.length);
	}

	public static String bytesToHex(byte[] bytes, int start, int end) {
		StringBuilder sb = new StringBuilder();
		// The third argument acts as a count: bytes from start up to start+end-1 are appended.
		for (int i = start; i < start + end; i++) {
			sb.append(byteToHex(bytes[i]));
		}
		return sb.toString();
	}

	public static String byteToHex(byte bt) {
		// Takes the high nibble, then the low nibble, e.g. 0xA7 gives "A7".
		return HEX_DIGITS[(bt & 0xf0) >> 4] + "" + HEX_DIGITS[bt & 0xf];
	}

	public static byte[] hex2byte(String str) {
		if (str == null)
			return null;
		str = str.trim();
		int len = str.length();
		// Null, empty or odd-length input returns null, since every byte needs exactly two hex
		// characters.
		if (len <= 0 || len % 2 != 0) {
			return null;
		}
		byte[] b = new byte[len / 2];
		try {
			for (int i = 0; i < str.length(); i += 2) {
				// Each pair goes through Integer.decode, so "0A1F" becomes {0x0A, 0x1F}; a non-hex
				// pair throws, and the method returns null.
				b[i / 2] = (byte) Integer.decode("0x" + str.substring(i, i + 2)).intValue();
			}
			return b;
		} catch (Exception e) {
			LogUtils.e(e);
			return null;
		}
	}

	// 给加密用的干扰串赋值的过程
	public static void setInterferenceStr(String str) {
		interferenceStr = str;
	}
	// 密码控件的随机数
	public static void setRandomPass(String strRandomPass) {
		randomPass = strRandomPass;
	}

	/**
	 * 解密
	 */
	private static byte[] decrypt(String interferenceStr, byte[] data, byte[] salt) throws Exception {
		Key key = toKey(interferenceStr);
		// 数据解密
		PBEParameterSpec paramSpec = new PBEParameterSpec(salt, ITERATIONSNUM);
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
		byte[] result = cipher.doFinal(data);
		return result;
	}

	private static byte[] encrypt(String interferenceStr, byte[] data, byte[] salt) throws Exception {
		Key key = toKey(interferenceStr);
		byte[] result = null;
		// 数据加密
		if (key == null) {
			return null;
		}
		PBEParameterSpec paramSpec = new PBEParameterSpec(salt, ITERATIONSNUM);
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
		result = cipher.doFinal(data);
		return result;
	}

	/**
	 * 转换密钥，干扰串为空时返回null
	 */
	private static Key toKey(String interferenceStr) throws Exception {
		SecretKey key = null;
		// A null or empty password yields no key; encrypt checks for that, while decrypt passes it
		// to Cipher.init, and its caller turns any failure into null.
		if (interferenceStr == null || interferenceStr.length() == 0) {
			return null;
		}
		PBEKeySpec keySpec = new PBEKeySpec(interferenceStr.toCharArray());
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
		key = keyFactory.generateSecret(keySpec);

		return key;
	}
}

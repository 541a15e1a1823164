/*
 * Encrypts a string's UTF-8 bytes with an RSA public key through RSACoder and returns the
 * ciphertext as Base64 text; any failure propagates as an exception.
 */
package com.mivaro.plaza.utils;

import com.mivaro.framework.security.asymmetric.impl.RSACoder;
import com.mivaro.framework.security.digest.impl.Base64Coder;

public final class RSAUtil {
	    public static String encryptRSA(String oriString,String publickey) throws Exception{
        	String enc_str =null;
	        RSACoder rsa = new RSACoder();
			byte[] enc = rsa.encryptByPublicKey(new String(oriString.getBytes("UTF-8"),"UTF-8").getBytes("UTF-8"),publickey);
			enc_str = Base64Coder.encryptBase64String(enc);
        	return enc_str;
	    }	   
	}

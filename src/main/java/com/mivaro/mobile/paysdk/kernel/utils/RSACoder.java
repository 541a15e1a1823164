/*
 * Encrypts a UTF-8 string with an RSA public key given as Base64 X.509 DER, splitting long input
 * into chunks so any length fits. Each chunk is encrypted separately, and the ciphertexts are
 * joined before one Base64 encoding without line breaks. Any failure propagates as an exception.
 */
package com.mivaro.mobile.paysdk.kernel.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密：X.509 Base64 公钥，RSA/ECB/PKCS1Padding 分段加密，结果 Base64
 */
public class RSACoder {

    public static String encryptByPublicKey(String data, String base64Key) throws Exception {
        byte[] keyBytes = Base64.decode(base64Key, Base64.DEFAULT);
        RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS#1 v1.5 padding uses 11 bytes per block. A 2048-bit key (256 bytes) therefore takes
        // 245 plaintext bytes per chunk and emits 256 bytes per chunk. Empty data gives an empty
        // string.
        int block = (key.getModulus().bitLength() + 7) / 8 - 11;
        byte[] input = data.getBytes("UTF-8");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < input.length; offset += block) {
            out.write(cipher.doFinal(input, offset, Math.min(block, input.length - offset)));
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}

/*
 * Encrypts bytes with an RSA public key that arrives as Base64 text, decoded through Base64Coder.
 */
package com.mivaro.framework.security.asymmetric.impl;

import com.mivaro.framework.security.digest.impl.Base64Coder;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA加密 (PKCS#1 v1.5 填充)
 */
public class RSACoder {

    /**
     * Encrypts with the Base64 X.509 public key.
     */
    public byte[] encryptByPublicKey(byte[] data, String key) throws Exception {
        PublicKey publicKey = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64Coder.decryptBase64(key)));
        // PKCS#1 v1.5 padding takes 11 bytes, so a 2048-bit key encrypts at most 245 bytes per
        // call; longer data makes doFinal throw.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(data);
    }
}

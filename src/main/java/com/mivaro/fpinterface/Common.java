package com.mivaro.fpinterface;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 设备指纹数据加密
 */
public final class Common {

    private Common() {
    }

    /**
     * AES/CBC of the text with the 16-byte key, which is also the IV, as Base64; with no key the
     * text goes as it is.
     */
    public static String transform(String json, String keyIv) {
        if (keyIv == null || keyIv.isEmpty()) {
            return json;
        }
        try {
            byte[] key = keyIv.getBytes("UTF-8");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
            return Base64.encodeToString(cipher.doFinal(json.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

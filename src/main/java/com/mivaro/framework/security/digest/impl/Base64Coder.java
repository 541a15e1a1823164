/*
 * Converts between bytes and Base64 text; encoding adds no line breaks, and decoding uses the
 * DEFAULT flag.
 */
package com.mivaro.framework.security.digest.impl;

import android.util.Base64;

/**
 * Base64编码
 */
public class Base64Coder {

    public static String encryptBase64String(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decryptBase64(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}

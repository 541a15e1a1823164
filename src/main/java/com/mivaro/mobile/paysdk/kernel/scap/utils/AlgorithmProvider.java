/*
 * Turns a string into a digest byte array with SM3, SHA1 or SHA256, chosen by name in digest, and
 * formats byte arrays as hex text.
 */
package com.mivaro.mobile.paysdk.kernel.scap.utils;

import java.io.IOException;
import java.security.MessageDigest;

public class AlgorithmProvider {

    /**
     * Names must match exactly and case-sensitively; any other name, such as "SHA-256" or "sm3",
     * returns null.
     */
    public static byte[] digest(String plainText, String algorithm) {
        return "SM3".equals(algorithm) ? SM3WithoutZ(plainText)
                : "SHA1".equals(algorithm) ? SHA1(plainText) : "SHA256".equals(algorithm) ? SHA256(plainText) : null;
    }

    private static byte[] SM3WithoutZ(String plainText) {
        byte[] bs = null;
        try {
            bs = SM3.hash(plainText.getBytes());
        } catch (IOException e) {
        }
        return bs;
    }

    private static byte[] SHA1(String plainText) {
        byte[] bs = null;

        // Null or empty input returns null instead of a digest of zero bytes, and any exception
        // from MessageDigest is caught, also leaving null; SHA256 behaves the same way.
        if (plainText == null || plainText.length() == 0) {
            return bs;
        }

        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");

            md.update(plainText.getBytes());
            bs = md.digest();
        } catch (Exception e) {
        }

        return bs;
    }

    private static byte[] SHA256(String plainText) {
        byte[] bs = null;

        if (plainText == null || plainText.length() == 0) {
            return bs;
        }

        try {
            MessageDigest md = MessageDigest.getInstance("SHA256");

            md.update(plainText.getBytes());
            bs = md.digest();
        } catch (Exception e) {
        }

        return bs;
    }

    public static String toHexString(byte[] data) {
        // Each byte becomes two uppercase hex digits, negatives shown unsigned: {0x0A, (byte)
        // 0xFF} gives "0AFF"; null gives an empty string.
        if (data == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : data) {
            builder.append(String.format("%02X", b));
        }
        return builder.toString();
    }
}

/*
 * Renders text as a QR code bitmap of the requested pixel size, with black modules on a white
 * background.
 */
package com.mivaro.plaza.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成
 */
public final class ZxingUtil {

    private ZxingUtil() {
    }

    /**
     * 生成二维码图片(黑码白底), text为空或无法编码时返回null
     */
    public static Bitmap createQRImage(String text, int width, int height) {
        // Rejects bad input before any encoding work: empty text or a non-positive width or
        // height.
        if (TextUtils.isEmpty(text) || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // UTF-8 lets non-ASCII text encode, and a margin of 1 keeps a thin quiet zone around the
        // code.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            return null;
        }
        // Pixels are stored row by row, so pixel (x, y) sits at y*width+x; for example, (5, 2) in
        // a 300-wide image is index 605. The array holds width*height ints, so large sizes cost
        // memory.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}

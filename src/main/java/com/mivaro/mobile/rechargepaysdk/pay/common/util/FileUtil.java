/*
 * Inherits the cashier FileUtil and adds one method that reads the bundled city JSON asset into a
 * String.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 调试日志落盘（即收银台的 FileUtil），以及补全资料页的省市区数据
 */
public class FileUtil extends com.mivaro.mobile.paysdk.pay.common.utils.FileUtil {

    /** 省市区数据 assets/rechargesdk_city.json：{"citylist":[{"p":省,"c":[{"n":市,"a":[{"s":区}]}]}]} */
    public static String readJSONFileSDK(Context context) throws IOException {
        InputStream in = context.getAssets().open("rechargesdk_city.json");
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies the stream in 4 KB chunks. read blocks until at least one byte arrives or
            // returns -1 at end of stream, so the > 0 test ends the loop only at the end.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // Bytes are collected first and decoded once, so a multi-byte UTF-8 character split
            // across two chunks still decodes correctly.
            return out.toString("UTF-8");
        } finally {
            // Closes the asset stream even when reading or decoding throws; the IOException still
            // reaches the caller.
            in.close();
        }
    }
}

/*
 * Loads a whole text file as UTF-8, either from a filesystem path or from the app's assets. Both
 * public methods hand their open stream to read, which drains it and closes it. Any IOException is
 * logged and becomes a null result.
 */
package com.mivaro.service.ebuy.utils.chanelUtil;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads small text files whole, as UTF-8; null when one can't be read.
 */
public class TxtUtils {

    public static String getTxtFileContent(Context context, String path) {
        try {
            return read(new FileInputStream(path));
        } catch (IOException e) {
            SuningLog.e("TxtUtils", e);
            return null;
        }
    }

    public static String getAssetsFileContent(Context context, String name) {
        try {
            return read(context.getAssets().open(name));
        } catch (IOException e) {
            SuningLog.e("TxtUtils", e);
            return null;
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            // Copies up to 1024 bytes per pass until read returns -1. Decoding happens only at the
            // end, so a multi-byte character split across passes stays whole.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("utf-8");
        } finally {
            in.close();
        }
    }
}

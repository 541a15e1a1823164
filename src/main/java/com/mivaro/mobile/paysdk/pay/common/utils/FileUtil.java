/*
 * Appends one line of UTF-8 text to a named file in the application cache directory and ignores
 * any failure.
 */
package com.mivaro.mobile.paysdk.pay.common.utils;

import com.mivaro.mobile.paysdk.pay.CashierApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

/**
 * 调试日志落盘
 */
public class FileUtil {

    /** 追加写入应用缓存目录下的 fileName */
    public static void writeStringToFile(String text, String fileName) {
        try {
            File file = new File(CashierApplication.getInstance().getCacheDir(), fileName);
            // Append mode (true) keeps earlier lines, and each call adds the text plus a newline.
            OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
            try {
                writer.write(text);
                writer.write('\n');
            } finally {
                // Closing in finally releases the file even when a write throws.
                writer.close();
            }
        } catch (Exception e) {
            // 调试日志写失败不影响收银台
        }
    }
}

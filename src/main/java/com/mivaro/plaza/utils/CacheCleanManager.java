/*
 * Measures and empties the app's internal cache directory, plus the external one when external
 * storage is mounted. Both public calls walk the directory trees recursively. The size path sums
 * file lengths and passes the byte total to getFormatSize. The clear path deletes every child but
 * keeps the cache directories themselves.
 */
package com.mivaro.plaza.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小统计与清除: 应用内部缓存目录和外部缓存目录
 */
public final class CacheCleanManager {

    private CacheCleanManager() {
    }

    /**
     * 缓存总大小, 如 "0K", "12.50KB", "3.20MB"
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    /**
     * Works depth-first. A null or missing path counts as 0, a plain file counts as its length,
     * and a directory counts as the sum of its children. A directory whose listFiles returns null
     * counts as 0.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Empties subdirectories before deleting them, because File.delete fails on a non-empty
     * directory. dir itself is kept, and failed deletes are ignored.
     */
    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }

    /**
     * Below 1024 bytes it gives "0K" for zero or, for example, "512B". Otherwise it divides by
     * 1024 until the value is under 1024 or the unit is TB, then rounds half-up to two decimals:
     * 1572864 becomes 1536 KB, then 1.5, then "1.50MB".
     */
    private static String getFormatSize(long size) {
        if (size < 1024) {
            return size == 0 ? "0K" : size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size / 1024d;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }
}

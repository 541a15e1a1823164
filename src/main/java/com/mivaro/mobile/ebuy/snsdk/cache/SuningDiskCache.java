/*
 * Keeps images on disk in a size-limited LRU store (DiskLruCache) and reads them back as Bitmaps
 * or raw bytes; it also decodes any local image file by path. One shared instance opens the store
 * once, in a folder under the app's external or internal cache, tagged with the app's version
 * code. If no folder is found or opening fails, the store field stays null, and each method that
 * uses it logs and returns null or 0, or does nothing. Save, get and delete all turn a URL into a
 * key through getImageName, so the same URL reaches the same entry. Failures, OutOfMemoryError
 * included, are logged rather than thrown.
 */
package com.mivaro.mobile.ebuy.snsdk.cache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningImageUtil;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class SuningDiskCache {

    /**
     * Folder name that getDiskCacheDir appends to the chosen cache root.
     */
    private static final String CACHE_DIR_NAME = "suning_ebuy"; //缓存目录
    /**
     * 1024 * 1024 * 10 = 10,485,760 bytes, passed to DiskLruCache.open as the store's size limit.
     */
    private static final long MAX_CAHCE_SIZE = 1024 * 1024 * 10; // 最大缓存10MB
    /**
     * Each entry holds one file, so every read and write here uses index 0.
     */
    private static final int FILE_NUMS_PER_IMAGE = 1; //每个缓存条目包含的文件数量
    private static final String TAG = "SuningDiskCache";

    /**
     * Created lazily by getInstance and never replaced.
     */
    private static SuningDiskCache sInstance;
    /**
     * Stays null when no cache folder is found or opening throws; public cache methods check it
     * before use.
     */
    private DiskLruCache mDiskLruCache;

    /**
     * 获取单例
     */
    public static SuningDiskCache getInstance(Context context) {
        // Checked again inside the lock so that two threads racing past the first check create
        // only one instance. Only the first caller's context is used to build it; contexts passed
        // in later calls are ignored.
        if (sInstance == null) {
            synchronized (SuningDiskCache.class) {
                if (sInstance == null) {
                    sInstance = new SuningDiskCache(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 创建磁盘缓存目录
     */
    private SuningDiskCache(Context context) {
        // Null when neither cache root is available, and then the store is never opened.
        File cacheDir = getDiskCacheDir(context, CACHE_DIR_NAME);
        if (cacheDir != null) {

            //目录不存在时创建
            if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                SuningLog.e(TAG, "[NO DISK CACHE] create cache dir fail.");
            }

            try {
                // The app's version code is passed as the store version, and FILE_NUMS_PER_IMAGE
                // sets the files per entry.
                mDiskLruCache = DiskLruCache.open(cacheDir, getAppVersion(context), FILE_NUMS_PER_IMAGE, MAX_CAHCE_SIZE);
            } catch (IOException e) {
                SuningLog.e(TAG, "[NO DISK CACHE]");
                SuningLog.e(TAG, e);
                mDiskLruCache = null;
            }
            SuningLog.i(TAG, "create disk cache success");
        } else {
            SuningLog.e(TAG, "[NO DISK CACHE] get system cache dir fail.");
        }
    }

    /**
     * 添加图片缓存
     */
    public void saveImage(byte[] data, String imageUrl) {
        if (mDiskLruCache == null) {
            SuningLog.e(TAG, "[NO DISK CACHE] save image fail : " + imageUrl);
        } else if (data == null) {
            SuningLog.e(TAG, "[data is null] save image fail : " + imageUrl);
        } else {
            try {
                // Two URLs that reduce to the same key share one entry, so the later save
                // overwrites the earlier one.
                String key = getImageName(imageUrl);
                DiskLruCache.Editor editor = mDiskLruCache.edit(key);
                // When edit returns null no write happens, and the data is dropped without a log.
                if (editor != null) {
                    try {
                        editor.newOutputStream(0).write(data); //写入缓存
                        editor.commit(); //提交修改、生成缓存文件
                    } finally {
                        // Closes the stream and frees the entry after a failure; after a commit it
                        // does nothing.
                        editor.abort();
                    }
                }
            } catch (final FileNotFoundException e) {
                SuningLog.e(TAG, e);
            } catch (final IllegalStateException e) {
                SuningLog.e(TAG, e);
            } catch (final IOException e) {
                SuningLog.e(TAG, e);
            } catch (final OutOfMemoryError e) {
                SuningLog.e(TAG, e);
            }
        }
    }

    /**
     * 添加图片缓存
     */
    public void saveImage(Bitmap bitmap, String imageUrl, Bitmap.CompressFormat format, int quality) {
        if (mDiskLruCache == null) {
            SuningLog.e(TAG, "[NO DISK CACHE] save image fail : " + imageUrl);
        } else if (bitmap == null) {
            SuningLog.e(TAG, "[Bitmap is null] save image fail : " + imageUrl);
        } else {
            try {
                String key = getImageName(imageUrl);
                DiskLruCache.Editor editor = mDiskLruCache.edit(key);
                if (editor != null) {
                    try {
                        // Format and quality go straight to Bitmap.compress; for JPEG quality runs
                        // 0–100, while PNG is lossless and ignores it.
                        bitmap.compress(format, quality, editor.newOutputStream(0));
                        editor.commit(); //提交修改、生成缓存文件
                    } finally {
                        // Closes the stream and frees the entry after a failure; after a commit it
                        // does nothing.
                        editor.abort();
                    }
                }
            } catch (final FileNotFoundException e) {
                SuningLog.e(TAG, e);
            } catch (final IllegalStateException e) {
                SuningLog.e(TAG, e);
            } catch (final IOException e) {
                SuningLog.e(TAG, e);
            } catch (final OutOfMemoryError e) {
                SuningLog.e(TAG, e);
            }
        }
    }

    /**
     * 获取图片缓存
     */
    public Bitmap getImage(String imageUrl) {
        Bitmap bitmap = null;
        if (mDiskLruCache == null) {
            SuningLog.e(TAG, "[NO DISK CACHE] get image fail : " + imageUrl);
            return bitmap;
        } else {
            FileInputStream fileInputStream = null;
            try {
                String key = getImageName(imageUrl);
                // A null snapshot means no entry for this key, and the method then returns null.
                DiskLruCache.Snapshot snapShot = mDiskLruCache.get(key);
                if (snapShot != null) {
                    // The cast relies on the entry stream being a FileInputStream, so that its
                    // descriptor can be handed to BitmapFactory.
                    fileInputStream = (FileInputStream) snapShot.getInputStream(0);
                    FileDescriptor fileDescriptor = fileInputStream.getFD();
                    if (fileDescriptor != null) {
                        bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                    } else {
                        bitmap = BitmapFactory.decodeStream(fileInputStream);
                    }
                }
            } catch (IOException e) {
                SuningLog.e(TAG, e);
            } catch (OutOfMemoryError e) {
                SuningLog.e(TAG, e);
            } finally {
                // Closes the entry stream on success and on failure; if decoding fails, bitmap
                // stays null.
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        SuningLog.w(TAG, e);
                    }
                }
            }
            return bitmap;
        }
    }


    /**
     * 获取图片缓存
     */
    public Bitmap getImage(String imageUrl, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        if (mDiskLruCache == null) {
            SuningLog.e(TAG, "[NO DISK CACHE] get size image fail : " + imageUrl);
            return bitmap;
        } else {
            FileInputStream fileInputStream = null;
            FileDescriptor fileDescriptor = null;
            try {
                String key = getImageName(imageUrl);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds set, the first decode fills only outWidth and outHeight
                // and allocates no pixels.
                options.inJustDecodeBounds = true;

                //获取图片的宽和高并不把它加载到内存中
                DiskLruCache.Snapshot snapShot_tmp = mDiskLruCache.get(key);
                if (snapShot_tmp != null) {
                    fileInputStream = (FileInputStream) snapShot_tmp.getInputStream(0);
                    fileDescriptor = fileInputStream.getFD();
                    if (fileDescriptor != null) {
                        BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
                    } else {
                        BitmapFactory.decodeStream(fileInputStream, null, options);
                    }
                    // The bounds stream is closed and set to null here, so the finally block
                    // closes only the second stream opened below.
                    if (fileInputStream != null) {
                        fileInputStream.close();
                        fileInputStream = null;
                    }
                }

                // The pixel limit is reqWidth * reqHeight; for a 200×300 request that is 60,000
                // pixels. The product is an int, so for very large sizes such as 50000×50000 it
                // wraps around.
                options.inSampleSize = SuningImageUtil.computeSampleSize(options, -1, reqWidth * reqHeight);
                options.inJustDecodeBounds = false;
                // The entry is read a second time because the first stream was used up and closed
                // by the bounds pass.
                DiskLruCache.Snapshot snapShot = mDiskLruCache.get(key);
                if (snapShot != null) {
                    fileInputStream = (FileInputStream) snapShot.getInputStream(0);
                    fileDescriptor = fileInputStream.getFD();
                    if (fileDescriptor != null) {
                        bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
                    } else {
                        bitmap = BitmapFactory.decodeStream(fileInputStream, null, options);
                    }
                }
            } catch (IOException e) {
                SuningLog.e(TAG, e);
            } catch (OutOfMemoryError e) {
                SuningLog.e(TAG, e);
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        SuningLog.w(TAG, e);
                    }
                }
            }
            return bitmap;
        }
    }

    /**
     * 获取本地图片
     */
    public Bitmap getDiskImage(String urlPath) {
        Bitmap bitmap = null;
        // Takes a file path, not a URL, so no cache key or store is involved; an empty path or a
        // missing file returns null.
        if (TextUtils.isEmpty(urlPath)) {
            SuningLog.e(TAG, "[load disk image] file path is empty. ");
        } else {
            File imageFile = new File(urlPath);
            if (!imageFile.exists()) {
                SuningLog.e(TAG, "[load disk image] file not exists. ");
            } else {
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = new FileInputStream(imageFile);
                    FileDescriptor fileDescriptor = fileInputStream.getFD();
                    if (fileDescriptor != null) {
                        bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                    } else {
                        bitmap = BitmapFactory.decodeStream(fileInputStream);
                    }
                } catch (IOException e) {
                    SuningLog.e(TAG, e);
                } catch (OutOfMemoryError e) {
                    SuningLog.e(TAG, e);
                } finally {
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException e) {
                            SuningLog.w(TAG, e);
                        }
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * 获取本地图片缩略图
     */
    public Bitmap getDiskImage(String urlPath, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(urlPath)) {
            SuningLog.e(TAG, "[load disk image] file path is empty. ");
        } else {
            File imageFile = new File(urlPath);
            if (!imageFile.exists()) {
                SuningLog.e(TAG, "[load disk image] file not exists. ");
            } else {
                FileInputStream fileInputStream = null;
                FileDescriptor fileDescriptor = null;
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Same two-pass decode as the sized getImage, but it reads the file at the
                    // given path directly.
                    options.inJustDecodeBounds = true;
                    //获取图片的宽和高并不把它加载到内存中
                    fileInputStream = new FileInputStream(imageFile);
                    fileDescriptor = fileInputStream.getFD();
                    if (fileDescriptor != null) {
                        BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
                    } else {
                        BitmapFactory.decodeStream(fileInputStream, null, options);
                    }
                    if (fileInputStream != null) {
                        fileInputStream.close();
                        fileInputStream = null;
                    }
                    options.inSampleSize = SuningImageUtil.computeSampleSize(options, -1, reqWidth * reqHeight);
                    options.inJustDecodeBounds = false;
                    // The file is opened again because the bounds pass consumed and closed the
                    // first stream.
                    fileInputStream = new FileInputStream(imageFile);
                    fileDescriptor = fileInputStream.getFD();
                    if (fileDescriptor != null) {
                        bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
                    } else {
                        bitmap = BitmapFactory.decodeStream(fileInputStream, null, options);
                    }
                } catch (IOException e) {
                    SuningLog.e(TAG, e);
                } catch (OutOfMemoryError e) {
                    SuningLog.e(TAG, e);
                } finally {
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException e) {
                            SuningLog.w(TAG, e);
                        }
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * 生成缓存图片名
     */
    private static String getImageName(String url) {
        //取URL末尾几段路径作为缓存名
        String key = url;
        int pos = -1;
        // Worked example: "s1/s2/s3/s4/Name.JPG?v=2" splits into 5 parts, so the last three are
        // joined as "s3_s4_Name.JPG?v=2"; lowercasing, moving the query, and cutting at ".jpg"
        // then give "v=2_s3_s4_name". A null url throws here at trim.
        String[] array = key.trim().split("/");
        int len = array.length;
        if (len > 4) {
            StringBuffer sbKey = new StringBuffer(array[len - 3]).append("_").append(array[len - 2]).append("_").append(array[len - 1]);
            key = sbKey.toString();
        } else if (len > 3) {
            StringBuffer sbKey = new StringBuffer(array[len - 2]).append("_").append(array[len - 1]);
            key = sbKey.toString();
        } else {
            SuningLog.e(TAG, "illegal url:" + url);
        }
        // Lowercases with a fixed English locale, so the key does not depend on the device
        // language; under a Turkish locale, for example, "I" would not become "i".
        key = key.toLowerCase(Locale.ENGLISH);
        int sPos = key.indexOf("?");
        if (sPos > 0) {
            // The query is moved in front of the path, so the cut at the extension below keeps it.
            // Otherwise URLs that differ only in their query would share a key.
            key = new StringBuffer(key.substring(sPos + 1)).append("_").append(key.substring(0, sPos)).toString();
        }
        // Only the first ".jpg" is searched, and ".png" only when no ".jpg" is found; everything
        // from the extension on is dropped. Other formats keep their full name.
        if (key.contains(".jpg")) {
            pos = key.indexOf(".jpg");
        } else if (key.contains(".png")) {
            pos = key.indexOf(".png");
        } else {
            SuningLog.w(TAG, "illegal image name:" + key);
        }
        // An extension at index 0 is not cut, so the key never becomes empty at this step.
        if (pos > 0) {
            key = key.substring(0, pos);
        }
        // Only spaces, line feeds and carriage returns are removed; other query characters such as
        // "=" or "&" stay in the key.
        if (key.contains(" ")) {
            key = key.replaceAll(" ", "");
        }
        if (key.contains("\n")) {
            key = key.replaceAll("\n", "");
        }
        if (key.contains("\r")) {
            key = key.replaceAll("\r", "");
        }
        return key;
    }

    /**
     * 获取磁盘缓存目录
     */
    private static File getDiskCacheDir(Context context, String uniqueName) {
        final File cacheDir;
        File resultCacheDir = null;
        // External cache is used when storage is mounted or is built in (not removable); otherwise
        // the internal cache is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cacheDir = context.getExternalCacheDir();
        } else {
            cacheDir = context.getCacheDir();
        }

        // getExternalCacheDir can return null, for example when shared storage is unavailable, and
        // then the whole method returns null.
        if (cacheDir != null) {
            resultCacheDir = new File(cacheDir, uniqueName);
        } else {
            SuningLog.e("getDiskCacheDir", "get disk cache dir fail.");
        }
        return resultCacheDir;
    }

    /**
     * 描述：获取应用程序版本号.
     *
     * @param context the context
     * @return the app version code
     */
    private static int getAppVersion(Context context) {
        // Falls back to 1 if the package lookup fails.
        int versionCode = 1;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            SuningLog.e(TAG, e);
        }
        return versionCode;
    }

    /**
     * 清除指定URL文件缓存
     *
     * @param url the url
     */
    public final void deleteCacheFile(String url) {
        if (mDiskLruCache != null) {
            // Uses the same key derivation as the save methods, so this also removes entries saved
            // under any other URL that maps to the same key.
            String fileName = getImageName(url);
            try {
                mDiskLruCache.remove(fileName);
            } catch (IOException e) {
                SuningLog.e("deleteCacheFile", e);
            }
        }
    }
    /**
     * 清除所有文件缓存
     */
    public final void deleteCacheFile() {
        if (mDiskLruCache != null) {
            try {
                // Drops the store's contents; the field keeps pointing at the same store object
                // afterward.
                mDiskLruCache.delete();
            } catch (IOException e) {
                SuningLog.e("deleteCacheFile", e);
            }
        }
    }
    /**
     * 获取总缓存大小
     *
     * @return the cache size
     */
    public final long getCacheSize() {
        if (mDiskLruCache != null) {
            // Adds up the real file sizes in the store's folder, including any files that are not
            // cache entries, rather than asking the store for its count.
            File cacheDir = mDiskLruCache.getDirectory();
            if (null != cacheDir && cacheDir.exists()) {
                return sizeOf(cacheDir);
            }
        }
        return 0;
    }

    /**
     * 描述：获取文件或文件夹的大小.
     *
     * @param path the path
     * @return long long
     */
    private static long sizeOf(File path) {
        long size = 0;
        if (path.isDirectory()) {
            File[] files = path.listFiles();
            // listFiles returns null for an unreadable folder or an I/O error, and such a folder
            // counts as 0 bytes.
            if (files == null) {
                return size;
            }
            for (File child : files) {
                // Recurses into subfolders; a plain file adds its length.
                size += sizeOf(child);
            }
            return size;
        }
        return path.length();
    }
    
    /**
     * 获取图片缓存
     */
    public byte[] getGifImageData(String imageUrl) {
        byte[] data = null;
        if (mDiskLruCache == null) {
            SuningLog.e(TAG, "[NO DISK CACHE] get image fail : " + imageUrl);
            return data;
        } else {
            FileInputStream fileInputStream = null;
            try {
                // Returns the stored bytes without decoding, so all the frames of an animated
                // image are kept for the caller to decode.
                String key = getImageName(imageUrl);
                DiskLruCache.Snapshot snapShot = mDiskLruCache.get(key);
                if (snapShot != null) {
                    fileInputStream = (FileInputStream) snapShot.getInputStream(0);
                    data = (getByteArray(fileInputStream));
                }
            } catch (IOException e) {
                SuningLog.e(TAG, e);
            } catch (OutOfMemoryError e) {
                SuningLog.e(TAG, e);
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        SuningLog.w(TAG, e);
                    }
                }
            }
            return data;
        }
    }
    
    /**
     * Reads the stream to its end in chunks of up to 8196 bytes and returns all of it as one
     * array. The whole entry is held in memory, so an OutOfMemoryError here reaches the caller's
     * catch.
     */
    private byte[] getByteArray(InputStream inputStream) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] bytes = new byte[8196];
        int readLen;
        while ((readLen = inputStream.read(bytes)) != -1) {
            baos.write(bytes, 0, readLen);
        }
        baos.flush();
        // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the full
        // contents.
        baos.close();
        return baos.toByteArray();
    }
}

/*
 * Helpers for a picked ID photo: they resolve a uri to a file path, accept only jpg, jpeg or bmp
 * files of at most 5 MB, and write a JPEG copy whose longer edge is 1280 px. The file also holds
 * bitmap rotation and scaling helpers. CompressImage first downsamples by powers of two while
 * decoding, then scales the decoded bitmap the rest of the way.
 */
package com.mivaro.mobile.epa.advancedauth.Utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Checks and resizing for the hand-held ID photo before upload.
 */
public class BitmapUtil {

    private static final long MAX_SIZE = 5 * 1024 * 1024;
    private static final int MAX_EDGE = 1280;

    /** The file path behind a file: or content: uri. */
    public static String getPath(Context context, Uri uri) {
        // For a content: uri the media store's data column is read. When the query gives no cursor
        // or no row, uri.getPath() is returned instead.
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getString(0);
                    }
                } finally {
                    // The cursor is closed in finally, so it is also closed when the path is
                    // returned from inside the try.
                    cursor.close();
                }
            }
        }
        return uri.getPath();
    }

    /** jpg, jpeg or bmp. */
    public static boolean checkFileType(File file) {
        // Locale.US keeps the lowercasing independent of the device language, for example Turkish
        // dotted and dotless i.
        String name = file.getName().toLowerCase(Locale.US);
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".bmp");
    }

    /** At most 5 MB. */
    public static boolean checkFileSize(File file) {
        return file.length() <= MAX_SIZE;
    }

    /** A JPEG copy beside the file whose longer edge is at most 1280 px. */
    public static File CompressImage(File file) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes bounds only, which fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sample = 1;
        // The sample is doubled while halving again would still leave the longer edge at 1280 or
        // more. For 5000 px, 5000/2 = 2500 doubles it to 2, then 5000/4 = 1250 stops the loop, so
        // the image decodes at 2500 px.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_EDGE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            throw new IOException("not an image: " + file);
        }
        // Scales the longer edge to exactly 1280: 2500 px gives 0.512. A bitmap already within
        // 1280 gives 1 and is not rescaled.
        float scale = Math.min(1f, (float) MAX_EDGE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = scare(bitmap, scale, scale);
        }
        // The copy goes into the same folder as compressed_ plus the original name, and an
        // existing file of that name is overwritten.
        File out = new File(file.getParentFile(), "compressed_" + file.getName());
        FileOutputStream stream = new FileOutputStream(out);
        try {
            // Always written as JPEG at quality 85, even when the source is a bmp.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
        } finally {
            stream.close();
        }
        return out;
    }

    public static Bitmap adjustPhotoRotation(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Scales by sx horizontally and sy vertically. */
    public static Bitmap scare(Bitmap bitmap, float sx, float sy) {
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}

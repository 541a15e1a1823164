/*
 * Downloads an image and saves it as a file in a chosen folder, then reports the result to a
 * SaveImageListener. The folder is created first if needed. The image is then loaded through
 * Meteor, and its bitmap is written as a PNG on an AsyncTask background thread. The listener gets
 * one call with the success flag, the original URL, and the saved absolute path, or an empty path
 * on failure.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MeteorCompat {


    public static void saveImage(final Context context, final String imageUrl, String saveDirPath, final SaveImageListener listener) {
        final File saveFileDir = new File(saveDirPath);
        if (!saveFileDir.exists()) { //文件夹不存在，创建文件夹
            // If the folder cannot be created, the listener is told at once and no load starts.
            if (!saveFileDir.mkdirs()) {
                if (listener != null)
                    listener.onSaveImageResult(false, imageUrl, "");
                SuningLog.e("MeteorCompat:saveImage", "save image, make dirs fail : " + saveDirPath);
                return;
            }
        }
        //下载图片，然后保存
        Meteor.with(context).loadImage(imageUrl, new LoadListener() {
            @Override
            public void onLoadCompleted(View view, ImageInfo imageInfo) {
                // A failed load, a drawable that is not a BitmapDrawable, or a recycled bitmap all
                // end here as a failure, and no file is written.
                if (imageInfo.getBitmap() == null) {
                    if (listener != null)
                        listener.onSaveImageResult(false, imageUrl, "");
                } else {
                        new AsyncTask<Bitmap, Void, String>() {
                            @Override
                            protected String doInBackground(Bitmap... params) {
                                Bitmap mBitmap = params[0];
                                FileOutputStream fileOutputStream = null;
                                try {
                                    int filePos = imageUrl.lastIndexOf("/");
                                    String fileName = filePos == -1 ? imageUrl : imageUrl.substring(filePos + 1);
                                    File file = new File(saveFileDir, fileName);
                                    fileOutputStream = new FileOutputStream(file);
                                    // PNG is lossless, so the quality value 100 does not change
                                    // the output.
                                    mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                                    fileOutputStream.flush();
                                    return file.getAbsolutePath();
                                } catch (Exception e) {
                                    SuningLog.e("MeteorCompat:saveImage", e);
                                } finally {
                                    if (fileOutputStream != null) {
                                        try {
                                            fileOutputStream.close();
                                        } catch (IOException e) {
                                            SuningLog.e("MeteorCompat:saveImage", e);
                                        }
                                    }
                                }
                                // Reached only after an exception; the empty string marks a
                                // failure for onPostExecute.
                                return "";
                            }


                            @Override
                            protected void onPostExecute(String s) {
                                super.onPostExecute(s);
                                if (listener != null)
                                    listener.onSaveImageResult(!TextUtils.isEmpty(s), imageUrl, s);
                            }
                        }.execute(imageInfo.getBitmap());
                }
            }
        });

    }


    public interface SaveImageListener {
        void onSaveImageResult(boolean success, String netPath, String savePath);
    }
}

/*
 * Takes the result of a picture-picking activity, decodes the chosen image and writes it as a JPEG
 * at quality 90 to the path set earlier with setFileOutPath. The caller must set that path before
 * handing in the result.
 */
package com.mivaro.mobile.ucwv.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A picture picked for a page: copied to the given file once the picker answers.
 */
public class SelectPicture {

    private final Activity mActivity;
    private String mFileOutPath;

    public SelectPicture(Activity activity) {
        mActivity = activity;
    }

    public void setFileOutPath(String path) {
        mFileOutPath = path;
    }

    /** @return whether the picture was saved to the file */
    public boolean handlePicResult(int resultCode, Intent data) {
        // A cancelled pick, missing data or URI, or no output path all return false without
        // touching any file.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null || mFileOutPath == null) {
            return false;
        }
        try {
            InputStream in = mActivity.getContentResolver().openInputStream(data.getData());
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            FileOutputStream out = new FileOutputStream(mFileOutPath);
            // An image that can't be decoded returns false, though the output file has already
            // been created by then.
            boolean saved = bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return saved;
        } catch (IOException e) {
            return false;
        }
    }
}

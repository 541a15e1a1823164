package com.mivaro.mobile.faceid.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.megvii.idcardquality.IDCardQualityResult;
import com.megvii.idcardquality.bean.IDCardAttr;
import com.mivaro.mobile.faceid.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.UUID;

/**
 * Helpers of the scan screens: the device id for the licence request, the detector model, one
 * reused toast, messages for failed frames and image bytes for upload.
 */
public class Util {

    private static Toast toast;

    /** A random id made once and kept in the app's preferences. */
    public static String getUUIDString(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("faceid", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    /** The ID card model (raw idcardmodel), or null when it cannot be read. */
    public static byte[] readModel(Context context) {
        try {
            InputStream in = context.getResources().openRawResource(R.raw.idcardmodel);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /** Replaces the text of the toast that is showing rather than queueing another. */
    public static void showToast(Context context, String text) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    public static void cancleToast(Context context) {
        if (toast != null) {
            toast.cancel();
        }
    }

    public static String errorType2HumanStr(IDCardQualityResult.IDCardFailedType type, IDCardAttr.IDCardSide side) {
        String sideName = side == IDCardAttr.IDCardSide.IDCARD_SIDE_FRONT ? "正面" : "反面";
        switch (type) {
            case OUT_OF_BOUNDARY:
                return "请将身份证" + sideName + "放入框内";
            case TOO_DARK:
                return "光线太暗，请到明亮处拍摄";
            case TOO_BRIGHT:
                return "光线太强，请避免反光";
            default:
                return "未检测到身份证" + sideName + "，请对齐边缘";
        }
    }

    public static byte[] bmp2byteArr(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }
}

/*
 * Opens the system picker for one image slot and records the returned file under that slot. It
 * then shows a scaled, rotated preview and updates the submit button until three distinct slots
 * are filled. selectLocalImage stores the slot that onActivityResult later fills, so the two must
 * be called in that order. Picking goes through the fragment given to the single-argument
 * constructor. UploadManager reads the collected files through getImageMap.
 */
package com.mivaro.mobile.paysdk.kernel.auth.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.auth.UploadImageFragment;
import com.mivaro.mobile.paysdk.kernel.utils.FileUtil;
import com.mivaro.mobile.paysdk.kernel.utils.ResUtil;
import com.mivaro.mobile.paysdk.kernel.utils.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能：选择图片工具类
 */
public class CaptureImageUtil {
    /**
     * imageMap maps a slot position to its chosen file. ids lists each slot that has an image
     * picked for it, at most once each.
     */
    private HashMap<Integer, File> imageMap = new HashMap<Integer, File>();
    private ArrayList<Integer> ids = new ArrayList<Integer>(3);
    /**
     * Holds the picked URI text first, then the resolved file path.
     */
    private String resultStr = "";
    private FileUtil fileUtil;
    /**
     * The slot set by selectLocalImage and filled when the picker result arrives.
     */
    private int currentPos;

    /**
     * Lets onActivityResult recognise replies to this picker request.
     */
    private static final int REQUEST_IMAGE_CONTENT = 2;
    private WebView webView;

    /**
     * This constructor keeps the WebView but sets no fragment.
     */
    public CaptureImageUtil(FragmentActivity activity, WebView webView) {
        fileUtil = new FileUtil();
        this.webView = webView;
    }

    UploadImageFragment fragment;

    public CaptureImageUtil(UploadImageFragment uploadImageFragment) {
        this.fragment = uploadImageFragment;
        fileUtil = new FileUtil();
    }


    public HashMap<Integer, File> getImageMap() {
        return imageMap;
    }

    public ArrayList<Integer> getIds() {
        return ids;
    }

    //直接从本地相册获取图片
    public void selectLocalImage(int position) {
        currentPos = position;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        // The result goes to the fragment. It must be passed to onActivityResult here, together
        // with the views of that slot.
        fragment.startActivityForResult(i, REQUEST_IMAGE_CONTENT);
    }

    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data, ImageView imageView, RelativeLayout miFL, Button button) {
        // Other request codes and cancelled picks leave every slot unchanged.
        if (requestCode == REQUEST_IMAGE_CONTENT && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }

            if (data.getData() != null) {
                Uri uri = data.getData();
                resultStr = uri.toString();
                try {
                    // If the path comes back null, new File throws and the catch shows the retry
                    // toast.
                    String path = FileUtil.getPath(fragment.getActivity(), uri);
                    File imageFile = new File(path);
                    if (!FileUtil.checkFileType(imageFile)) {
                    }
                    if (!FileUtil.checkFileSize(imageFile)) {
                    }
                    resultStr = path;
                    // Picking again for the same slot replaces its file without changing the
                    // count.
                    imageMap.put(currentPos, imageFile);
                    // The slot counts toward the three needed only once an image is picked for it.
                    if (!ids.contains(currentPos)) {
                        ids.add(currentPos);
                    }
                    updateBackGround(imageView, imageFile, uri, miFL, button);
                } catch (Exception e) {
                    ToastUtil.showMessage("处理失败了，请再试一次");
                }
            }
        }
    }


    private void updateBackGround(ImageView picture, File file, Uri selectedImage, RelativeLayout miFL, Button button) {
        // The button runs first so its count already includes the slot just filled.
        setBtnText(button);
        Bitmap bitmap = setBitmap(picture, file);
        int targetW = picture.getWidth();
        int targetH = picture.getHeight();
        bitmap = setRotate(bitmap, selectedImage, file.getAbsolutePath());
        picture.setImageBitmap(
                ThumbnailUtils.extractThumbnail(bitmap, targetW, targetH));
        miFL.setVisibility(View.GONE);
    }

    private void setBtnText(Button button) {
        // Slots still missing equal three minus the filled ones. With one filled, the text is
        // formatted with 2 and the button stays disabled. At three, it is enabled with the submit
        // text.
        if (3 - getIds().size() > 0) {
            SpannableString spstr = new SpannableString(String.format(ResUtil.getString(R.string.paysdk_pic_reload), (3 - getIds().size())));
            ForegroundColorSpan fbs = new ForegroundColorSpan(ResUtil.getColor(R.color.paysdk_color_black50));
            // Colours the character at index 6 of the formatted text.
            spstr.setSpan(fbs, 6, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            button.setEnabled(false);
            button.setText(spstr);
        } else {
            button.setEnabled(true);
            button.setText(ResUtil.getString(R.string.paysdk_submit_pic));
        }
    }

    /**
     * Rotates by the content provider's "orientation" column. A missing column, or an empty value,
     * leaves the bitmap as it is. A value of 90 rebuilds the bitmap through a rotated matrix.
     */
    private Bitmap setRotate(Bitmap bitmap, Uri selectedImage, String path) {
        ContentResolver cr = fragment.getActivity().getContentResolver();
        Cursor cursor = cr.query(selectedImage, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex("orientation");
            if (index != -1) {
                String orientation = cursor.getString(index);
                // Closed as soon as the value is read. It is then nulled so the check below does
                // not close it again.
                cursor.close();
                cursor = null;
                if (path != null) {
                    int degree = 0;
                    if (orientation != null && !"".equals(orientation)) {
                        degree = Integer.parseInt(orientation);
                    }
                    if (degree != 0) {
                        Matrix m = new Matrix();
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        m.setRotate(degree);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                                m, true);
                    }
                }
            }
            // Closes the cursor when the orientation column was missing.
            if (cursor != null) {
                cursor.close();
            }
        }
        return bitmap;
    }

    /**
     * 加载图片
     *
     * @param picture
     * @param file
     */
    private Bitmap setBitmap(ImageView picture, File file) {
        int targetW = picture.getWidth();
        int targetH = picture.getHeight();

        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bmOptions);
        bmOptions.inJustDecodeBounds = false;

        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;
        // 缩放比例
        int scaleFactor = Math.min((photoW / targetW), (photoH / targetH));
        // A photo smaller than the view gives 0, which is raised to 1 so it decodes at full size.
        if (scaleFactor < 1) {
            scaleFactor = 1;
        }
        bmOptions.inSampleSize = scaleFactor;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), bmOptions);
    }

    /**
     * Same steps as the upload compression, but the output goes to the "dir-sdk" folder in the
     * fragment's activity cache.
     */
    private File CompressImage(File file) throws FileNotFoundException {

        int degree = FileUtil.readPictureDegree(file.getAbsolutePath());

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        options.inSampleSize = FileUtil.calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (Math.abs(degree) > 0) {
            bitmap = FileUtil.rotaingImageView(degree, bitmap);
        }

        //创建文件
        File storageDir = new File(fragment.getActivity().getCacheDir(), "dir-sdk");
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File imageFile = new File(storageDir, file.getName());
        FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
        // Size in MiB sets the JPEG quality. 2 MiB gives 50, and 1 MiB or less gives 80.
        float size = getBitmapSize(bitmap) / (1024 * 1024f);
        if (size > 1f) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, (int) (100f / size), fileOutputStream);
        } else {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
        }

        if (bitmap != null) {
            bitmap.recycle();
        }

        return imageFile;
    }

    /**
     * Uses getByteCount from API 12 on. Earlier versions multiply bytes per row by the height.
     */
    private long getBitmapSize(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {    //API 12
            return bitmap.getByteCount();
        }
        // Pre HC-MR1
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}

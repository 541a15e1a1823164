/*
 * Takes a hand-held ID photo with the system camera and uploads it together with the ID front and
 * back images held in IDCardUtil.instance and a validity date range. onCreate shows a
 * CaptureFragment. toCapture launches the camera into a file whose Uri is kept in a field and
 * saved across recreation. onActivityResult turns that file into landscape JPEG-ready bytes in
 * bytesPic and shows the bitmap in the fragment. getSystemTime loads server time for the
 * fragment's date picker, and confirm sends the upload, which is refused until bytesPic has been
 * set by a successful capture.
 */
package com.mivaro.mobile.epa.advancedauth.ui;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.advancedauth.R;
import com.mivaro.mobile.epa.advancedauth.Utils.BitmapUtil;
import com.mivaro.mobile.epa.advancedauth.Utils.LogUtils;
import com.mivaro.mobile.epa.advancedauth.View.MyHintDialog;
import com.mivaro.mobile.epa.advancedauth.View.ProgressBarDialog;
import com.mivaro.mobile.epa.advancedauth.bean.BasicBean;
import com.mivaro.mobile.epa.advancedauth.net.EpaBeanRequset;
import com.mivaro.mobile.epa.advancedauth.net.UploadRequest;
import com.mivaro.mobile.faceid.IDCardUtil;
import com.mivaro.mobile.faceid.util.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 高级认证：拍摄手持身份证照片，与身份证正反面一起上传。
 */

public class LatestAdvancedAuthActivity extends AdvancedAuthBaseActivity{

    /**
     * Request code for the camera intent; onActivityResult handles a result only when it carries
     * this code.
     */
    public static final int TO_CAPTURE = 100;
    /**
     * File Uri handed to the camera as EXTRA_OUTPUT; saved under "UriPath" so onActivityResult can
     * still find the photo if the activity was recreated while the camera was open.
     */
    private Uri uri;
    /**
     * Processed hand-held photo bytes; stays null until a capture passes every check, and a later
     * failed capture keeps the previous value.
     */
    private byte[] bytesPic;

    /**
     * The fragment that receives the processed bitmap and the server time.
     */
    CaptureFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restore the camera output Uri before the result from a pending capture is delivered.
        if(savedInstanceState != null){
            uri = savedInstanceState.getParcelable("UriPath");
        }
        setContentView(R.layout.latest_advancedauth_activity);

        // A new fragment is built on every creation, including after restore, so this field always
        // refers to the one just committed.
        fragment = new CaptureFragment();
        replaceFragment(fragment, "LatestAdvancedAuthActivity", false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("UriPath",uri);
        super.onSaveInstanceState(outState);
    }

    /**
     * Replaces the content area; commitAllowingStateLoss does not throw when called after
     * onSaveInstanceState, but such a change can be lost if the activity is later restored.
     */
    public void replaceFragment(Fragment fragment, String flag, boolean hasToBackStack) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.latest_advanced_auth_content, fragment, flag);
        if (hasToBackStack) {//判断是否添加到回退栈里
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    public void confirm(String startDate,String endDate){
        sendPreVersionAuthRequest(startDate,endDate);
    }

    /**
     * 预览版上传文件
     */
    public void sendPreVersionAuthRequest(String startDate,String endDate){
        // Missing front or back images cannot be fixed on this screen, so the activity closes; a
        // missing hand-held photo only shows a message so the user can retake it.
        if(IDCardUtil.instance.getIdFrontByte() == null || IDCardUtil.instance.getIdBackByte() == null){
            Toast.makeText(this,"拍摄数据为空，请重试。",Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if(bytesPic==null){
            Toast.makeText(this,"手持身份证数据为空，请重新拍摄。",Toast.LENGTH_SHORT).show();
            return;
        }

        // LinkedHashMap keeps the five fields in the order they are put.
        Map<String,Object> params = new LinkedHashMap<>();
        params.put("idFront",IDCardUtil.instance.getIdFrontByte());
        params.put("idBack",IDCardUtil.instance.getIdBackByte());
        params.put("idHand",bytesPic);
        params.put("certValidityStart",startDate);
        params.put("certValidityEnd",endDate);
        UploadRequest uploadRequest = new UploadRequest(UrlUtils.getPreVersionAuthUploadUrl(), params, new Response.Listener<BasicBean>() {
            @Override
            public void onResponse(BasicBean response) {
                // Once the activity is finishing, nothing is dismissed, shown or set.
                if(isFinishing()){
                    return;
                }
                ProgressBarDialog.dismissDialog();
                // "5015" sets auth status 3 and closes without RESULT_OK, "0000" closes with
                // RESULT_OK, and any other code keeps the screen open with the server message so
                // the user can retry.
                if("5015".equals(response.getResponseCode())) {
                    setAuthStatus(3);
                    finish();
                }else if("0000".equals(response.getResponseCode())){
                    setResult(RESULT_OK);
                    finish();
                }else{
                    Toast.makeText(LatestAdvancedAuthActivity.this,response.getResponseMsg(),Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(LatestAdvancedAuthActivity.this, UrlUtils.getVolleyError(error), Toast.LENGTH_LONG).show();
                ProgressBarDialog.dismissDialog();
            }
        });
        addRequest(uploadRequest);
    }

    public void toCapture(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Makes sure the SNEPA folder exists under external storage before the camera writes into
        // it.
        File file = new File(Environment.getExternalStorageDirectory() + "//SNEPA");
        if (!file.exists()) {
            file.mkdirs();
        }
        // The name is the 14-digit yyyyMMddHHmmss time plus ".jpg", so two captures within the
        // same second share one name.
        String fileName = DateFormat.format("yyyyMMddHHmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
        File photoFile = new File(Environment.getExternalStorageDirectory() + "//SNEPA", fileName);
        intent.putExtra("android.intent.extra.videoQuality", 1);
        // Set before the camera check, so the field changes even when no camera app is found.
        uri = Uri.fromFile(photoFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);//传递路径
        // resolveActivity returns null when no app can handle the capture intent, which would
        // otherwise throw on start.
        if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, TO_CAPTURE);
        }else{
            Toast.makeText(this,"未检测到相机设备",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed capture is ignored and leaves bytesPic as it was.
        if(requestCode == TO_CAPTURE && resultCode == RESULT_OK){//相机拍照返回
            File imageFile;
            // Depends on the uri field written by toCapture or restored in onCreate.
            String path = BitmapUtil.getPath(this,uri);
            imageFile = new File(path);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // This local uri hides the field; the field itself is not changed.
            Uri uri = Uri.fromFile(imageFile);
            intent.setData(uri);
            sendBroadcast(intent);//通知媒体库扫描新拍的照片

            // The type check runs before the size check; either failure shows a dialog and returns
            // without touching bytesPic.
            if(!BitmapUtil.checkFileType(imageFile)){
                MyHintDialog.showMyHintDialog("格式不正确，请上传jpg、jpeg、bmp格式图片",
                        "取消", "好", null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MyHintDialog.dismissDialog();
                            }
                        }, getFragmentManager());
                return;
            }
            if(!BitmapUtil.checkFileSize(imageFile)){
                MyHintDialog.showMyHintDialog("图片大小不能超过5M，\n请重新上传",
                        "取消", "好", null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MyHintDialog.dismissDialog();
                            }
                        }, getFragmentManager());
                return;
            }
            try {
                //压缩图片尺寸
                File file = BitmapUtil.CompressImage(imageFile);
                // decodeFile returns null for an unreadable file, so the getWidth call below would
                // throw and land in the catch block.
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                // Portrait images are rotated 90 degrees so width is always at least height before
                // the ratio step.
                if(bitmapWidth < bitmapHeight){
                    bitmap = BitmapUtil.adjustPhotoRotation(bitmap, 90);
                    bitmapWidth = bitmap.getWidth();
                    bitmapHeight = bitmap.getHeight();
                }
                // For a 1600×1200 bitmap, hb = 1600 × 0.618 / 1200 = 0.824, and 1200 × 0.824 =
                // 988.8, which is 0.618 × 1600.
                float hb = (float)(bitmapWidth * 0.618 / bitmapHeight);

                bitmap = BitmapUtil.scare(bitmap, 1, hb);//保证高宽比是0.618
                bytesPic = Util.bmp2byteArr(bitmap);

                fragment.updatePic(bitmap);

            } catch (Exception e) {
                LogUtils.e(e);
                Toast.makeText(this,"图片处理失败，请重新拍摄。",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows a progress dialog that both the success and error listeners dismiss; on "0000" the
     * sysCurrentTime string from the data object seeds the fragment's date picker.
     */
    public void getSystemTime(){
        ProgressBarDialog.show(getFragmentManager());
        try {
            EpaBeanRequset epaBeanRequset = new EpaBeanRequset(UrlUtils.getSystemTimeUrl(), null, new Response.Listener<BasicBean>() {
                @Override
                public void onResponse(BasicBean response) {
                    ProgressBarDialog.dismissDialog();
                    if ("0000".equals(response.getResponseCode())) {
                        JSONObject json = response.getJSONObjectData();
                        try {
                            String currentTime = json.getString("sysCurrentTime");
                            // A bad time string still reaches the picker, because formatyMdhms
                            // falls back to device time.
                            fragment.initOptionsPickerViewTimeData(formatyMdhms(currentTime));
                        } catch (Exception e) {
                            LogUtils.e(e);
                        }
                    } else {
                        Toast.makeText(LatestAdvancedAuthActivity.this, response.getResponseMsg(), Toast.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ProgressBarDialog.dismissDialog();
                    Toast.makeText(LatestAdvancedAuthActivity.this, UrlUtils.getVolleyError(error), Toast.LENGTH_SHORT).show();
                }
            });
            addRequest(epaBeanRequset);
        }catch(Exception e){
            LogUtils.e(e);
        }
    }

    /**
     * Expects a 17-digit string in yyyyMMddHHmmssSSS form. On a parse failure or null input it
     * returns the current device time.
     */
    public Date formatyMdhms(String date) {
        // Starts as the current device time so that any parse exception leaves this fallback in
        // place.
        Date d = new Date();
        try {
            // The 17 digits split as 4 year, 2 month, 2 day, 2 hour, 2 minute, 2 second and 3
            // millisecond; the format is lenient by default, so out-of-range fields roll over
            // instead of failing.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            d = format.parse(date);
        } catch (Exception x) {
            LogUtils.e(x);
        }
        return d;
    }
}

package com.mivaro.mobile.login.custom.verificationCode;

import android.app.Activity;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import com.mivaro.mobile.login.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills mmEditText from the newest unread inbox SMS, but only after a successful code request and
 * before onToLogin.
 */
public class SMSContent extends ContentObserver {

    // 创建短信数据库地址
    private static final Uri SMS_URI = Uri.parse("content://sms/");
    private static final Uri SMS_INBOX_URI = Uri.parse("content://sms/inbox"); // 收件箱内容提供者地址。

    private boolean mmLoadEnabled;  //是否执行
    private EditText mmEditText;    //接收验证码的输入框
    private Activity mmActivity;

    public SMSContent(Handler handler, Activity activity, EditText editText) {
        super(handler);
        mmActivity = activity;
        mmLoadEnabled = false;
        mmEditText = editText;
    }


    public void onActivityCreate() {
        mmActivity.getContentResolver().registerContentObserver(SMS_URI, true, this);
    }

    public void onActivityDestroy() {
        mmActivity.getContentResolver().unregisterContentObserver(this);
    }

    /**
     * The field is cleared either way, so a code from an earlier request is not left behind.
     */
    public void onVFTCodeRequestReuslt(boolean success) {
        mmLoadEnabled = success;
        if (mmEditText != null) {
            mmEditText.setText("");
        }
    }

    public void onToLogin() {
        onVFTCodeRequestReuslt(false);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (mmEditText != null && mmLoadEnabled) {
            Cursor curor = null;
            // 得到请求数据
            String[] projection = new String[]{"_id", "address", "body", "read"};
            // "address"是发送号码，"body"是内容，"_id"是id号，"read"是否已读(0/1)
            // 由于发件箱是发出去的信息，故只需要接受收件箱即可。
            String where = " read = ? "; //未读信息
            String[] args = new String[]{"0"};
            // 降序排序（倒序排序，最新的）,
            String order = "_id desc";
            try {
                // Query failures are swallowed; the cursor stays null and nothing is filled.
                curor = mmActivity.managedQuery(SMS_INBOX_URI, projection, where, args, order);
            } catch (Exception e) {
            }
            if (curor != null) {
                // Only the newest unread message is examined.
                if (curor.moveToFirst()) {
                    String patternSendStr = mmActivity.getString(R.string.act_cart2_vtf_sms_pattern);//短信提供方
                    String body = curor.getString(curor.getColumnIndex("body"));// 短信内容
                    if (body != null && body.contains(patternSendStr)) {
                        // Takes the first run of exactly six digits. "code 123456." gives 123456,
                        // while a run like 1234567 never matches.
                        Pattern pat = Pattern.compile("(?<![0-9])([0-9]{6})(?![0-9])");
                        Matcher matcher = pat.matcher(body);
                        if (matcher.find()) {
                            mmEditText.setText(matcher.group());

                            // 修改短信已读
                            ContentValues values = new ContentValues();
                            values.put("read", "1");
                            try {
                                // Column 0 is _id, per the projection order. Marking the message
                                // read keeps the change that this update fires from matching it
                                // again.
                                mmActivity.getContentResolver().update(SMS_INBOX_URI, values, "_id=?",
                                        new String[]{String.valueOf(curor.getInt(0))});
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        }
    }
}

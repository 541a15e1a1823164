/*
 * Watches the device SMS store and reports a newly arrived message to an SmsListener. Registering
 * records the newest message date and the message count as a baseline. Each change notification on
 * the conversations URI runs checkSmsState, which queries both values again. Only when the date is
 * newer or the count larger does it read the newest row and pass its type and body to the
 * listener. getValidateCode separately pulls a six-digit code out of message text, and query
 * exceptions are logged and turned into zero values.
 */
package com.mivaro.mobile.paysdk.pay.common.utils.sms;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p> Title:SMSParser.java </p>
 * <p> Description: 短信解析</p>
 * 
 */
public class SMSParser {

    /**
     * 收件箱
     */
    public static final int SMS_INBOX_TYPE = 1;

    /**
     * 发件箱
     */
    public static final int SMS_OUTBOX_TYPE = 2;

    /**
     * 短信发送失败
     */
    public static final int SMS_OUTBOX_FAILED_TYPE = 5;

    /**
     * 短信发送成功
     */
    public static final int SMS_SUCCESSED = 9000;
    /**
     * 短信发送失败
     */
    public static final int SMS_FAILED = -9000;

    /**
     * 短信正在发送
     */
    public static final int SMS_SENDING = 9001;

    /**
     * 短信地址
     */
    private static final Uri URI_SMS = Uri.parse("content://sms");

    /**
     * 会话地址,用于监听短信变化
     */
    private static final Uri URI_CONVERSATIONS = Uri.parse("content://mms-sms/conversations");

    private SmsReceiver mSmsReceiver;

    /**
     * Date of the newest message at the last check; together with mSmsCount it decides whether a
     * change counts as new.
     */
    private long mMaxDate;
    /**
     * 短信的数目
     */
    private int mSmsCount;

    private SmsListener mListener;

    /**
     * 检查短信状态
     */
    private void checkSmsState() {
        // A -1 date means the query returned no cursor, so nothing is reported. The baseline is
        // updated before the row is read, so the same message is not reported twice.
        long currentMaxDate = getMaxDate();
        int currentSmsCount = getSmsCount();
        //判断短信的变化情况，并更新mMaxDate mSmsCount
        if (currentMaxDate != -1 && (currentMaxDate > this.mMaxDate || currentSmsCount > this.mSmsCount)) {
            this.mMaxDate = currentMaxDate;
            this.mSmsCount = currentSmsCount;
            Cursor cursor = getLatestSms();
            if (null == cursor) {
                return;
            }
            if (cursor.getCount() == 0) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
                return;
            }
            cursor.moveToFirst();
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            String body = cursor.getString(cursor.getColumnIndex("body"));

            // The cursor is closed right after this returns, so the listener must read it during
            // the call. mListener is set by registerSmsObserver(SmsListener).
            mListener.onSmsChanged(cursor, type, body);
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * 查询最新的一条短信
     */
    private Cursor getLatestSms() {
        ContentResolver cr = CashierApplication.getInstance().getContentResolver();
        // The limit is appended to the sort order, so only the row with the highest _id comes
        // back.
        return cr.query(SMSParser.URI_SMS, null, null, null, "_id DESC limit 1");
    }

    /**
     * @return -1表示查询结果为空
     */
    private long getMaxDate() {
        // Returns 0 when there is no resolver, no row, or the query throws, and -1 only for a null
        // cursor. With a 0 baseline, any stored message counts as newer.
        long maxDate = 0;

        try {
            ContentResolver cr = CashierApplication.getInstance().getContentResolver();
            if (null == cr) {
                return maxDate;
            }

            String[] projection = new String[]{"date"};

            Cursor cursor = cr.query(URI_SMS, projection, null, null, "_id DESC limit 1");
            if (cursor == null) {
                maxDate = -1;
            } else {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    maxDate = cursor.getLong(cursor.getColumnIndex("date"));
                }
                if (!cursor.isClosed()) {
                    cursor.close();
                }

            }
        } catch (Exception se) {
            LogUtils.d("Permission Denial: opening provider com.android.providers.telephony.SmsProvider from ProcessRecord");
        }
        return maxDate;
    }

    /**
     * 统计有地址的短信数目
     */
    private int getSmsCount() {
        int count = 0;

        try {
            // Counts every row that has an address; the cursor is opened only to read getCount.
            Cursor cursor = CashierApplication.getInstance().getContentResolver().query(URI_SMS, null, "address is not null", null, "date DESC");
            if (cursor != null) {
                count = cursor.getCount();
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (Exception se) {
            LogUtils.d("Permission Denial: opening provider com.android.providers.telephony.SmsProvider from ProcessRecord");
        }
        return count;
    }


    /**
     * 提取短信中的验证码
     *
     * @param text
     * @return
     */
    public String getValidateCode(String text) {
        String code = "";

        if (TextUtils.isEmpty(text)) {
            return code;
        }
        // Text that contains neither marker string yields an empty result, so other messages are
        // ignored.
        if (!text.contains("\u82cf\u5b81") && !text.contains("\u6613\u4ed8\u5b9d")) {
            return code;
        }

        // Takes the first six consecutive digits: for "code 12345678" the result is "123456". With
        // no such run the result stays empty.
        Pattern pattern = Pattern.compile("\\d{6}");
        Matcher matcher = pattern.matcher(text);
        if (matcher.find()) {
            code = matcher.group();
        }
        return code;
    }

    /**
     * 注册短信观察者
     *
     * @param observer
     */
    public void registerSmsObserver(ContentObserver observer) {
        // Reads the count and newest date as the baseline that later checks compare against.
        CashierApplication.getInstance().getContentResolver().registerContentObserver(SMSParser.URI_CONVERSATIONS, true, observer);
        mSmsCount = getSmsCount();
        mMaxDate = getMaxDate();
    }

    /**
     * 注册短信状态观察者
     *
     * @param smsListener
     */
    public void registerSmsObserver(SmsListener smsListener) {
        // Registration is skipped for one device brand, and unregisterSmsObserver applies the same
        // test, so the two stay paired.
        if (TextUtils.isEmpty(Build.BRAND) || !Build.BRAND.equalsIgnoreCase("Meizu")) {
            LogUtils.i("---register sms observer---");
            mListener = smsListener;
            // new Handler() needs a Looper on the calling thread, and change callbacks are
            // delivered on that thread.
            mSmsReceiver = new SmsReceiver(CashierApplication.getInstance(), new Handler());
            registerSmsObserver(mSmsReceiver);
        }
    }

    /**
     * 注销观察者
     */
    public void unregisterSmsObserver() {
        if (TextUtils.isEmpty(Build.BRAND) || !Build.BRAND.equalsIgnoreCase("Meizu")) {
            LogUtils.i("---unregister sms observer---");
            if (mSmsReceiver != null) {
                CashierApplication.getInstance().getContentResolver().unregisterContentObserver(mSmsReceiver);
            }
        }
    }

    class SmsReceiver extends ContentObserver {

        public SmsReceiver(Context context, Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Does not look at which row changed; it rechecks the whole store through
            // checkSmsState.
            checkSmsState();
        }
    }

    public interface SmsListener {
        void onSmsChanged(Cursor cursor, int type, String body);
    }

}

/*
 * Watches the SMS provider with a ContentObserver and hands the newest message to an SmsListener
 * when the store appears to have grown; separately, it extracts a six-digit code from a message
 * body. registerSmsObserver must run first: it registers on the conversations URI and records a
 * baseline count and newest date. Each change notification runs checkSmsState, which re-queries
 * both values and compares them with the baseline. On growth it passes the newest message's
 * cursor, type and body to the listener.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.util.sms;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.mivaro.mobile.rechargepaysdk.pay.CashierApplication;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.log.LogUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * 用ContentObserver监听短信的技术
 *
 */
public class SMSParser {

    private static final Uri URI_SMS = Uri.parse("content://sms");
    private static final Uri URI_CONVERSATIONS = Uri.parse("content://mms-sms/conversations");

    private SmsListener mListener;
    private SmsReceiver mSmsReceiver;

    /**
     * These baselines come from the last registration or accepted change. They only move upward,
     * because checkSmsState replaces them only when one of them grew.
     */
    private int mSmsCount;
    private long mMaxDate;

    public static final int SMS_INBOX_TYPE = 1; // 收件箱
    public static final int SMS_OUTBOX_TYPE = 2; // 已发送
    public static final int SMS_OUTBOX_FAILED_TYPE = 5;// 发送失败
    public static final int SMS_SUCCESSED = 9000;
    public static final int SMS_SENDING = 9001;
    public static final int SMS_FAILED = -9000;

    /**
     * 提供接口回调来监听短信状态
     */
    public interface SmsListener {
        void onSmsChanged(Cursor smsCursor, int smsType, String smsBody);
    }

    class SmsReceiver extends ContentObserver {
        public SmsReceiver(Context context, Handler handler) {
            super(handler);
        }

        // 短信会话数据有变化时检查短信状态
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            checkSmsState();
        }

    }

    // 检查短信状态
    private void checkSmsState() {
        // 如果短信的最大时间戳大于记录的值，或者新增了短信，说明收到了新短信
        long maxDateInLoop = getMaxDate();
        int smsCountInLoop = getSmsCount();
        // Only a null cursor in getMaxDate yields -1. An empty table or a thrown exception yields
        // 0 and still reaches the comparison below.
        if ((maxDateInLoop == -1)) {
            return;
        }
        // Example: with a baseline count of 10 and date 1000, a new message dated 2000 passes on
        // the date alone. A deletion that lowers both values leaves the baseline untouched.
        if ((maxDateInLoop > mMaxDate) || (smsCountInLoop > mSmsCount)) {
            mMaxDate = maxDateInLoop;
            mSmsCount = smsCountInLoop;
            // 收到新短信也有可能是已发送箱的数据变化，那么就需要取得新短信的内容来判断
            Cursor cursor = getLatestSms();
            if (cursor == null || cursor.getCount() == 0) {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                return;
            }
            cursor.moveToFirst();

            int smsType = cursor.getInt(cursor.getColumnIndex("type"));
            String smsBody = cursor.getString(cursor.getColumnIndex("body"));

            // The cursor is closed right after the callback returns, so the listener must read
            // what it needs before returning and must not keep the cursor.
            mListener.onSmsChanged(cursor, smsType, smsBody);
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    // 取得最新的一条短信
    private Cursor getLatestSms() {
        ContentResolver cr = CashierApplication.getInstance().getContentResolver();
        // The limit appended to the sort order restricts the result to the row with the highest
        // _id. The query may return null, which checkSmsState handles.
        Cursor cursor = cr.query(URI_SMS, null, null, null, "_id DESC limit 1");
        return cursor;
    }

    // 取得最新一条短信的时间戳，查询失败时返回-1
    private long getMaxDate() {
        long date = 0;
        try {
            ContentResolver cr = CashierApplication.getInstance().getContentResolver();
            if (cr != null) {
                String[] colName = {"date"};
                Cursor cursor = cr.query(URI_SMS, colName, null, null, "_id DESC limit 1");
                if (cursor == null) {
                    return -1;
                } else {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        long millis = cursor.getLong(cursor.getColumnIndex("date"));
                        date = millis;
                    }
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
        } catch (Exception ex) {
            // 没有读取短信的权限时会抛出SecurityException
            LogUtils.d("Permission Denial: opening provider com.android.providers.telephony.SmsProvider from ProcessRecord");
        }
        return date;
    }

    // 取得有发件地址的短信数量
    private int getSmsCount() {
        int count = 0;
        try {
            ContentResolver cr = CashierApplication.getInstance().getContentResolver();
            Cursor cursor = cr.query(URI_SMS, null, "address is not null", null, "date DESC");
            if (cursor != null) {
                count = cursor.getCount();
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (Exception ex) {
            // 没有读取短信的权限时会抛出SecurityException
            LogUtils.d("Permission Denial: opening provider com.android.providers.telephony.SmsProvider from ProcessRecord");
        }
        return count;
    }


    /**
     * 解析短信，取出6位数字验证码
     *
     * @param smsBody
     * @return 验证码，找不到时为空字符串
     */
    public String getValidateCode(String smsBody) {
        // Returns the empty string unless the body is non-empty and contains one of two fixed
        // keywords. In that case the first six-digit run wins: a body containing 12345678 yields
        // 123456, while a body whose longest digit run is five yields the empty string.
        String verifyCode = "";
        if (TextUtils.isEmpty(smsBody) || !(smsBody.contains("苏宁") || smsBody.contains("易付宝"))) {
            return verifyCode;
        }

        Pattern pattern = Pattern.compile("\\d{6}");
        Matcher matcher = pattern.matcher(smsBody);
        while (matcher.find()) {
            verifyCode = matcher.group();
            break;
        }
        return verifyCode;
    }

    /**
     * The true argument also reports changes to descendant URIs. The baseline is taken after
     * registering; if its queries fail, both values stay 0, so the first readable state counts as
     * new.
     */
    public void registerSmsObserver(ContentObserver contentObserver) {
        ContentResolver cr = CashierApplication.getInstance().getContentResolver();
        cr.registerContentObserver(URI_CONVERSATIONS, true, contentObserver);
        mSmsCount = getSmsCount();
        mMaxDate = getMaxDate();
    }

    public void registerSmsObserver(SmsListener listener) {
        LogUtils.i("---register sms observer---");
        mListener = listener;
        // new Handler() binds to the calling thread's Looper, so this overload must run on a
        // thread that has one, such as the main thread.
        mSmsReceiver = new SmsReceiver(CashierApplication.getInstance(), new Handler());
        registerSmsObserver(mSmsReceiver);
    }

    public void unregisterSmsObserver() {
        LogUtils.i("---unregister sms observer---");
        // Nothing is unregistered when only the ContentObserver overload was used, because that
        // path never sets mSmsReceiver.
        if (mSmsReceiver != null) {
            CashierApplication.getInstance().getContentResolver().unregisterContentObserver(mSmsReceiver);
        }
    }
}

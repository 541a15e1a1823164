/*
 * Detects changes in the device SMS store and passes the newest message to a listener.
 * registerSmsObserver attaches the inner ContentObserver to the conversations URI and records the
 * newest date and the message count as a baseline. Each change notification runs checkSmsState,
 * which reads both values again and queries and reports the newest row only when one of them has
 * grown. Registration and unregistration are skipped entirely on one device brand, matched through
 * Build.BRAND. getValidateCode separately extracts a six-digit code from message text.
 */
package com.mivaro.mobile.transfersdk.pay.common.utils.sms;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.mivaro.mobile.transfersdk.pay.CashierApplication;
import com.mivaro.mobile.transfersdk.pay.common.utils.log.LogUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信监听
 */
public class SMSParser {

	public interface SmsListener {
		void onSmsChanged(Cursor cursor, int type, String body);
	}
	public static final int SMS_SENDING = 9001;
	public static final int SMS_SUCCESSED = 9000;
	public static final int SMS_FAILED = -9000;

	public static final int SMS_INBOX_TYPE = 1;//收信箱
	public static final int SMS_OUTBOX_TYPE = 2;//发件箱
	public static final int SMS_OUTBOX_FAILED_TYPE = 5;//发送失败

	private static final Uri URI_SMS = Uri.parse("content://sms");
	private static final Uri URI_CONVERSATIONS = Uri.parse("content://mms-sms/conversations");

	private SmsReceiver mSmsReceiver;
	private SmsListener mListener;
	/**
	 * Holds the baseline from the last registration or the last reported change; checkSmsState
	 * compares fresh values against these fields.
	 */
	private long mMaxDate;
	private int mSmsCount;

	/**
	 * 检查是否有新短信
	 */
	private void checkSmsState() {
		long maxDate = getMaxDate();
		int count = getSmsCount();
		// 若最新短信时间更新或短信总数变大了
		if (maxDate != -1 && (maxDate > mMaxDate || count > mSmsCount)) {
			mMaxDate = maxDate;
			mSmsCount = count;
			Cursor cursor = getLatestSms();
			if (cursor != null && cursor.getCount() != 0) {
				cursor.moveToFirst();
				int type = cursor.getInt(cursor.getColumnIndex("type"));
				String body = cursor.getString(cursor.getColumnIndex("body"));
				// The cursor is closed right after the callback returns, so the listener must read
				// what it needs during the call. Only the SmsListener overload of
				// registerSmsObserver sets mListener.
				mListener.onSmsChanged(cursor, type, body);
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}
	}

	/**
	 * 查询最新的一条短信
	 *
	 * @return
	 */
	private Cursor getLatestSms() {
		ContentResolver cr = CashierApplication.getInstance().getContentResolver();
		// The sort-order string carries a limit clause, so only the row with the highest _id comes
		// back. The caller closes the cursor.
		Cursor cursor = cr.query(URI_SMS, null, null, null, "_id DESC limit 1");
		return cursor;
	}

	/**
	 * 得到短信库中的最大时间
	 *
	 * @return
	 */
	private long getMaxDate() {
		// Returns 0 when the resolver is null, the table is empty or the query throws. Returns -1
		// only when the query returns a null cursor.
		long date = 0;
		// 没有读取短信权限时query会抛出SecurityException
		try {
			ContentResolver cr = CashierApplication.getInstance().getContentResolver();
			if(null==cr){
				return date;
			}
			String[] projection = {"date"};
			Cursor cursor = cr.query(URI_SMS, projection, null, null, "_id DESC limit 1");
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					date = cursor.getLong(cursor.getColumnIndex("date"));
				}
				if (!cursor.isClosed()) {
					cursor.close();
				}
			} else {
				date = -1;
			}
		}catch (Exception e){
			LogUtils.d("Permission Denial: opening provider com.android.providers.telephony.SmsProvider from ProcessRecord");
		}
		return date;
	}

	/**
	 * 得到地址不为空的短信总数
	 *
	 * @return
	 */
	private int getSmsCount() {
		int count = 0;
		// 没有读取短信权限时query会抛出SecurityException
		try {
			ContentResolver cr = CashierApplication.getInstance().getContentResolver();
			// Counts only rows with a non-null address. Returns 0 when the cursor is null or the
			// query throws.
			Cursor cursor = cr.query(URI_SMS, null, "address is not null", null,
					"date DESC");
			if (cursor != null) {
				count = cursor.getCount();
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}catch (Exception e){
			LogUtils.d("Permission Denial: opening provider com.android.providers.telephony.SmsProvider from ProcessRecord");
		}
		return count;
	}

	public String getValidateCode(String string) {
		String validateCode="";
		// Returns an empty string unless the text contains one of two fixed keywords. In that case
		// the first run of six digits wins: "code 123456 or 654321" gives 123456, and a longer run
		// such as 1234567 gives its first six digits.
		if (!TextUtils.isEmpty(string)&&
				(string.contains("苏宁")||string.contains("易付宝"))) {
			Pattern pattern = Pattern.compile("\\d{6}");
			Matcher matcher = pattern.matcher(string);

			if (matcher.find()) {
				validateCode=matcher.group();
			}
		}
		return validateCode;
	}
	public void registerSmsObserver(ContentObserver observer) {
		ContentResolver cr = CashierApplication.getInstance().getContentResolver();
		/*
		 *  参数2：true,可以派生的匹配。
		 *  参数2：false，精确匹配。
		 */
		cr.registerContentObserver(URI_CONVERSATIONS, true, observer);
		// The baseline is taken after registering, so only messages that arrive later can raise
		// the date or the count above it.
		mSmsCount = getSmsCount();
		mMaxDate = getMaxDate();
	}

	public void registerSmsObserver(SmsListener listener) {
		// The brand comparison ignores case. On the excluded brand, no listener or observer is set
		// up.
		if (TextUtils.isEmpty(Build.BRAND) || !Build.BRAND.equalsIgnoreCase("Meizu")) {
			LogUtils.i("---register sms observer---");
			this.mListener = listener;
			// new Handler() binds to the calling thread's Looper, so this call needs a thread that
			// has one; onChange callbacks are then delivered on that thread.
			mSmsReceiver = new SmsReceiver(CashierApplication.getInstance(), new Handler());
			registerSmsObserver(mSmsReceiver);
		}
	}

	public void unregisterSmsObserver() {
		if (TextUtils.isEmpty(Build.BRAND) || !Build.BRAND.equalsIgnoreCase("Meizu")) {
			LogUtils.i("---unregister sms observer---");
			// mSmsReceiver stays null if registration never ran, for example on the excluded
			// brand.
			if (mSmsReceiver != null) {
				CashierApplication.getInstance().getContentResolver()
						.unregisterContentObserver(mSmsReceiver);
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
			checkSmsState();
		}
	}
}

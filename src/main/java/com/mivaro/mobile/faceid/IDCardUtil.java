/*
 * Singleton entry point that checks the ID card license and launches IDCardScanActivity, and that
 * holds the images the scan produces. Every callIdCard overload funnels into the four-argument
 * one. That overload shows a progress dialog and then, on a worker thread, fetches and checks the
 * license. It starts the scan on success and posts to a main-looper handler to toast or dismiss.
 * The static image fields are cleared and filled by the scan activity and read back through the
 * getters.
 */
package com.mivaro.mobile.faceid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.megvii.idcardquality.IDCardQualityLicenseManager;
import com.megvii.licensemanager.Manager;
import com.mivaro.mobile.faceid.View.ProgressViewDialog;
import com.mivaro.mobile.faceid.util.Util;

public class IDCardUtil {
	public static IDCardUtil instance = new IDCardUtil();
	/**
	 * Replaced on every call and bound to the caller's main looper, so the worker thread can
	 * safely show toasts and dismiss the dialog.
	 */
	private static Handler handler;
	protected Activity activity;
	/**
	 * When non-null, the scan screen is told to stay open and calls this interface's confirm()
	 * instead of finishing.
	 */
	protected IIdCard iIdCard;
	protected static Bitmap bitmapIdCardFront;
	protected static Bitmap bitmapIdCardBack;
	/**
	 * Byte forms of the cropped front and back bitmaps, set when the back side passes.
	 */
	protected static byte[] idfront;
	protected static byte[] idback;
	private IDCardUtil() {
	}
	/**
	 * 清理资源，再次进入页面时调用
	 */
	public static void clearIdBitmap() {
		bitmapIdCardFront = null;
		bitmapIdCardBack = null;
		idfront = null;
		idback = null;
	}
	/**
	 * 确定后调用，关闭身份证界面
	 * @param context
	 */
	public void closeIdCArd(Context context) {
		Intent intent = new Intent("com.mivaro.mobile.faceid.IDCardScanActivity.finish");
		context.sendBroadcast(intent);
	}

	/**
	 * 使用startActivity()启动金融认证身份证识别,该Activity结果通知，及获取身份证图片均需要调用getIdFrontByte()_getIdBackByte()方法
	 * 
	 * @param context
	 */
	public void callIdCard(Context context) {
		callIdCard(context, null, -1);
	}

	/**
	 * 使用startActivityForResult()启动金融认证身份证识别，返回码requestCode用于在 public void onActivityResult(int requestCode,int
	 * resultCode, Intent data),中判断是否是金融认证身份证识别返回的,该Activity结果通知，及获取身份证图片均需要调用getIdFrontByte()_getIdBackByte()方法
	 * 
	 * @param context
	 * @param requestCode
	 */
	public void callIdCard(Context context, int requestCode) {
		callIdCard(context, null, requestCode);
	}

	/**
	 * 调用接口iIdCard的confirm()方法，关闭身份证界面，接口中的verify，verifySelf，compare方法不会被调用，获取身份证图片及识别信息在iIdCard的confirm（）方法中完成，识别结束请调用closeIdCArd()方法
	 *
	 *
	 * @param context
	 * @param iIdCard
	 */
	public void callIdCard(Context context,IIdCard iIdCard) {
		callIdCard(context,iIdCard,-1);
	}

	/**
	 * A requestCode of -1 means a plain startActivity. A result is only requested when the context
	 * is an Activity.
	 */
	public void callIdCard(final Context context,IIdCard iIdCard, final int requestCode) {
		if(context instanceof Activity){
			ProgressViewDialog.getInstance().showProgressDialog(((Activity) context));

		}
		handler = new Handler(context.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						Toast.makeText(context,  "网络欠佳，请检查您的网络", Toast.LENGTH_LONG).show();
						break;
					case 1:
						ProgressViewDialog.getInstance().dismissProgressDialog();
						break;
				}
			}
		};
		this.iIdCard = iIdCard;
		new Thread() {
			@Override
			public void run() {
				final Manager manager = new Manager(context);
				final IDCardQualityLicenseManager idCardLicenseManager = new IDCardQualityLicenseManager(context);
				manager.registerLicenseManager(idCardLicenseManager);
				manager.takeLicenseFromNetwork(Util.getUUIDString(context));
				// A positive value means a usable license is cached after the network request.
				// Otherwise message 0 shows the network toast.
				long detect = idCardLicenseManager.checkCachedLicense();
				if (detect > 0) {
					Intent intent = new Intent(context, IDCardScanActivity.class);
					if (iIdCard != null){
						intent.putExtra("needfinish",false);
					}
					// A non-Activity context can only start an activity with
					// FLAG_ACTIVITY_NEW_TASK.
					if(!(context instanceof Activity)){
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						context.startActivity(intent);
					}else {
						if (requestCode != -1) {
							((Activity) context).startActivityForResult(intent, requestCode);
						} else {
							context.startActivity(intent);
						}
					}
				} else {
					handler.sendEmptyMessage(0);
				}
				// The dialog is dismissed on both paths, after the launch attempt.
				handler.sendEmptyMessage(1);
			}
		}.start();
	}
	public byte[] getIdFrontByte(){
		return idfront;
	}
	public byte[] getIdBackByte(){
		return idback;
	}
	public Bitmap getIdFrontBitmap(){
		return bitmapIdCardFront;
	}
	public Bitmap getIdBackBitmap(){
		return bitmapIdCardBack;
	}
	public Activity getActivity(){
		return  activity;
	}
}

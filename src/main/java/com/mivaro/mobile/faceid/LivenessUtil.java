/*
 * Same launch-and-hold pattern as IDCardUtil, but for liveness detection. The public callLiveness
 * overloads funnel into the private four-argument one. It shows a progress dialog, then on a
 * worker thread takes a network license and starts LivenessActivity if a cached license is usable.
 * setFaceIdData unpacks a detection result into static fields for the getters, and clearFaceIdData
 * resets them. closeLive broadcasts a finish action and retryLiveness forwards to the held
 * activity.
 */
package com.mivaro.mobile.faceid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.megvii.licensemanager.Manager;
import com.megvii.livenessdetection.LivenessLicenseManager;
import com.megvii.livenessdetection.bean.FaceIDDataStruct;
import com.mivaro.mobile.faceid.View.ProgressViewDialog;
import com.mivaro.mobile.faceid.util.Util;

import java.util.Map;
import java.util.Set;

public class LivenessUtil {
	public static LivenessUtil instance = new LivenessUtil();
	/**
	 * Rebuilt on each launch with the caller's main looper so the worker thread's messages run on
	 * the UI thread.
	 */
	private static Handler handler;
	protected static byte[] image_action1;
	protected static byte[] image_action2;
	protected static byte[] image_action3;
	protected static byte[] image_best;
	protected static byte[] image_env;
	/**
	 * The delta string from the last FaceIDDataStruct passed to setFaceIdData.
	 */
	protected static String delta;
	protected Activity activity;

	/**
	 * When non-null, the liveness screen is launched with needfinish=false.
	 */
	protected ILiveness iLiveness;

	private LivenessUtil() {

	}

	/**
	 * 确定后调用，关闭活体识别界面
	 *
	 * @param context
	 */
	public void closeLive(Context context) {
		// Broadcasts the finish action for the liveness screen, mirroring IDCardUtil.closeIdCArd.
		Intent intent = new Intent("com.mivaro.mobile.faceid.LivenessActivity.finish");
		context.sendBroadcast(intent);
	}

	/**
	 * 清理资源，再次进入页面时调用
	 */
	public static void clearFaceIdData() {
		image_action1 = null;
		image_action2 = null;
		image_action3 = null;
		image_best = null;
		image_env = null;
		delta = null;
	}

	/**
	 * Copies the delta, then files each image by its exact key and ignores unknown keys. A key
	 * absent from the map leaves that field at its previous value, so clearFaceIdData should run
	 * first to avoid mixing in images from an earlier detection.
	 */
	public static void setFaceIdData(FaceIDDataStruct faceIDDataStruct) {
		delta = faceIDDataStruct.delta;
		Map<String, byte[]> images = faceIDDataStruct.images;
		Set<String> keySet = images.keySet();
		for (String key : keySet) {
			byte[] value = images.get(key);
			if (key.equals("image_best")) {
				image_best = value;
			} else if (key.equals("image_env")) {
				image_env = value;
			} else if (key.equals("image_action1")) {
				image_action1 = value;
			} else if (key.equals("image_action2")) {
				image_action2 = value;
			} else if (key.equals("image_action3")) {
				image_action3 = value;
			}
		}
	}

	public String getDelta() {
		return delta;
	}

	public byte[] getImage_action3() {
		return image_action3;
	}

	public byte[] getImage_action2() {
		return image_action2;
	}

	public byte[] getImage_best() {
		return image_best;
	}

	public byte[] getImage_env() {
		return image_env;
	}

	public byte[] getImage_action1() {
		return image_action1;
	}

	/**
	 * 使用startActivity()启动金融认证活体检测,该Activity结果通知，及获取活体识别中的最优图，环境图，活体动作图需要调用getImage()相关方法
	 *
	 * @param context
	 */
	public void callLiveness(Context context) {
		callLiveness(context, null,-1);
	}

	/**
	 * 使用startActivityForResult()启动金融认证活体检测，返回码requestCode用于在 public void onActivityResult(int requestCode,int
	 * resultCode, Intent data),中判断是否是金融认证活体检测返回的,该Activity结果通知，及获取活体识别中的最优图，环境图，活体动作图需要调用getImage()相关方法
	 *
	 * @param context
	 * @param requestCode：仅提供该字段，不会关闭页面，需要调用closeLive()方法关闭页面
	 */
	public void callLiveness(Context context,int requestCode) {
		callLiveness(context, null,requestCode);
	}

	/**
	 * 调用接口iLiveness的verify()方法，关闭活体识别界面，接口中的verifySelf，compare，confirm方法不会被调用，获取活体识别结果及相关图片在iLiveness的verify（）方法中完成，识别结束请调用closeLive()方法
	 *
	 *
	 * @param context
	 * @param iLiveness
	 */
	public void callLiveness(Context context,ILiveness iLiveness) {
		callLiveness(context, iLiveness,-1);
	}

	/**
	 * A requestCode of -1 means a plain startActivity. startActivityForResult is used only with an
	 * Activity context and any other code.
	 */
	private void callLiveness(final Context context, ILiveness iLiveness, final int requestCode) {
		if(context instanceof Activity){
			ProgressViewDialog.getInstance().showProgressDialog(((Activity) context));

		}
		handler = new Handler(context.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						Toast.makeText(context, "网络欠佳，请检查您的网络", Toast.LENGTH_LONG).show();
						break;
					case 1:
						ProgressViewDialog.getInstance().dismissProgressDialog();
						break;
				}
			}
		};
		this.iLiveness = iLiveness;
		new Thread() {
			@Override
			public void run() {
				final Manager manager = new Manager(context);
				final LivenessLicenseManager quality = new LivenessLicenseManager(context);
				manager.registerLicenseManager(quality);
				manager.takeLicenseFromNetwork(Util.getUUIDString(context));// 联网授权
				// Unlike IDCardUtil, the dialog is dismissed right after the network request,
				// before the license check and launch.
				handler.sendEmptyMessage(1);
				// A positive value means a usable cached license. Otherwise message 0 shows the
				// network toast.
				if (quality.checkCachedLicense() > 0) {
					Intent intent = new Intent(context, LivenessActivity.class);
					if (iLiveness != null){
						intent.putExtra("needfinish",false);
					}
					if(!(context instanceof Activity)){
						// A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an
						// activity.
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
			}
		}.start();

	}

	public Activity getActivity() {
		return activity;
	}
	/**
	 * Does nothing when no activity is held. Otherwise the held activity must be a
	 * LivenessActivity for the cast to succeed.
	 */
	public void retryLiveness(){
		if(activity!=null){
			((LivenessActivity)activity).retry();
		}
	}
}

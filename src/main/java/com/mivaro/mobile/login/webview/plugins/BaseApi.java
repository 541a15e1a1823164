/*
 * Connects page JavaScript and URL navigation in a WebView to native features of the hosting
 * LoginBaseActivity: login, clipboard, pictures, contacts, the dialer and the title bar. The
 * plugin framework calls execute with an action name and arguments. Each branch either answers
 * through the CallbackContext at once or keeps it in mCallbackContext until onActivityResult or an
 * upload handler replies. onOverrideUrlLoading checks each navigated URL, catches login, return,
 * dial, share and binding pages, and sends login pages through sendLoginMessage and
 * handlerLoginSuccess. Fields carry state between calls: isWebLogin links checkLogon to the next
 * navigation, lastWholeUrl links toLogon to sendLoginMessage, and isBackFinish decides what a
 * cancelled login does.
 */
package com.mivaro.mobile.login.webview.plugins;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ebuy.snsdk.util.SuningToast;
import com.mivaro.mobile.login.LoginApplication;
import com.mivaro.mobile.login.LoginBaseActivity;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.util.StringUtil;
import com.mivaro.mobile.login.util.UrlUtil;
import com.mivaro.mobile.ucwv.plugin.Args;
import com.mivaro.mobile.ucwv.plugin.CallbackContext;
import com.mivaro.mobile.ucwv.plugin.Plugin;
import com.mivaro.mobile.ucwv.plugin.PluginManager;
import com.mivaro.mobile.ucwv.plugin.PluginResult;
import com.mivaro.mobile.ucwv.ui.BusyWebView;
import com.mivaro.mobile.ucwv.utils.EncryptUtil;
import com.mivaro.mobile.ucwv.utils.UploadUtils;
import com.mivaro.mobile.ucwv.utils.shake.ShakeApiForJS;
import com.mivaro.mobile.ucwv.view.DialNumberDialog;
import com.mivaro.mobile.ucwv.view.SelectPictureDialog;
import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.user.LoginListener;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseApi extends Plugin {
	protected static final String TAG = "SnappApp";
	/**
	 * Set in pluginInitialize by casting the WebView's activity, so the cast throws
	 * ClassCastException unless that activity is a LoginBaseActivity; almost every handler below
	 * dereferences it.
	 */
	LoginBaseActivity activity;
	/**
	 * Copied into flag when gotoCustom must log in first; the login callback re-enters gotoCustom
	 * only while flag still equals this value.
	 */
	private static int WILL_TO_CUSTOM = 1;
	private int flag;
	private String customShopCode;
	private String customShopName;
	/**
	 * These request codes route onActivityResult, where each result branch matches exactly one of
	 * them and results with any other code get no reply.
	 */
	private final int REQUESTCODE_SCANCODE = 10001;
	private final int REQCODE_FROM_CAMERA = 10002;
	private final int REQCODE_FROM_IMGDATA = 10003;
	private final int REQCODE_CONTACT = 10004;
	private final int REQUSET_CODE_TAKE_PHOTO = 10005;
	/**
	 * Path of the camera picture to upload; onActivityResult uploads only when it is non-empty and
	 * clears it after a successful upload.
	 */
	private String pathFromCamera = "";
	/**
	 * Upload target supplied by the page in optPictures and used by the camera upload in
	 * onActivityResult.
	 */
	private String imgServerUrl = "";
	/**
	 * Picture count limit, kept between 1 and 5 by optPictures.
	 */
	private int maxNum = 5;
	/**
	 * Set by checkLogon when a passport login URL carries authCode and appCode;
	 * onOverrideUrlLoading reads it on a later navigation to copy the WebView's login cookies,
	 * then resets it.
	 */
	private boolean isWebLogin = false;

	private ShakeApiForJS shakeForJS;

	protected void pluginInitialize() {
		activity = (LoginBaseActivity) mWebviewInterface.getActivity();
	}

	/**
	 * Matches the exact action string, with setSNSATitle alone ignoring case, and returns true for
	 * every known action, while an unknown action gets an empty error callback and false. Actions
	 * such as setTitle, enableTitleShow, dialNumber and openNotifySetting send no callback from
	 * here, and takePhoto and the picture actions keep the callback for a later reply.
	 */
	@Override
	public boolean execute(String action, Args args, CallbackContext callbackContext) throws JSONException {

		if ("showTip".equals(action)) {
			showTip(args.optString(0));
			callbackContext.success("");
		} else if ("enableLoading".equals(action)) {
			enableLoading(args.optString(0));
			callbackContext.success("");
		} else if ("copyToClipBoard".equals(action)) {
			copyToClipBoard(args.optString(0));
			callbackContext.success("");
		} else if ("scanCode".equals(action)) {
			scanCode(args.optBoolean(0), callbackContext);
		} else if ("gotoCustom".equals(action)) {
			gotoCustom(args.optString(0), args.optString(1));
			callbackContext.success("");
		} else if ("goB2CCustom".equals(action)) {
			goB2CCustom(args.optString(0), args.optString(1), args.optString(2), args.optString(3));
			callbackContext.success("");
		} else if ("closeWapPage".equals(action)) {
			mPluginInterface.finishSelf();
			callbackContext.success("");
		} else if ("shaking".equals(action)) {
			toShaking(callbackContext);
		} else if ("stopShaking".equals(action)) {
			stopShaking();
		} else if ("optPictures".equals(action)) {
			String serverUrl = args.optString(0);
			// Same handler as optOnePicture; the string argument becomes the picture limit, 5 here
			// and 1 in the next branch.
			optPictures(serverUrl, callbackContext, "5");
		} else if ("optOnePicture".equals(action)) {
			String serverUrl = args.optString(0);
			optPictures(serverUrl, callbackContext, "1");
		} else if ("setSNSATitle".equalsIgnoreCase(action)) {
			String titleStr = args.optString(0);
			mPluginInterface.setSATitle(titleStr);
		} else if ("showRightButtons".equals(action)) { // 显示右边按键的菜单
			showRightButtons(args.optString(0));
			callbackContext.success("");
		} else if ("setTitle".equals(action)) {
			setTitle(args.optString(0));
		} else if ("enableTitleShow".equals(action)
				|| "hideTitle".equals(action)) {
			enableTitleShow(args.optBoolean(0));
		} else if ("enablePullRefresh".equals(action)) {
			enablePullRefresh(args.optBoolean(0));
		} else if ("addDesktopShortcut".equals(action)) {
			addDesktopShortcut(args.optString(0), args.optString(1),
					args.optString(2));
		} else if ("takePhoto".equals(action)) {
			// Stored before the call so the REQUSET_CODE_TAKE_PHOTO branch of onActivityResult can
			// reply to this page.
			mCallbackContext = callbackContext;
			takePhoto(args.optString(0), args.optString(1), args.optInt(2));
		} else if ("dialNumber".equals(action)) {
			if (args.optString(0) != null) {
				DialNumberDialog dialog = new DialNumberDialog(activity, args.optString(0));
				dialog.show();
			}
		} else if ("ticketEncrypt".equals(action)) {
			ticketEncrypt(args.optString(0), callbackContext);
		} else if ("openNotifySetting".equals(action)) {// 打开系统通知设置页面
			openSysNotifySetting();
		} else if ("checkAppNofityStatus".equals(action)) {// 查询app通知状态
			checkAppNofityStatus(callbackContext);
		} else if ("memberInfo".equals(action)) {// 会员信息
			requestBaseInfo(callbackContext);
		} else {
			callbackContext.error("");
			return false;
		}

		return true;
	}

	// 添加桌面快捷方式
	private void addDesktopShortcut(String productName, String productId, String productPrice) {

	}

	// 拍照
	private void takePhoto(String orderNum, String path, int isFront) {
	}

	/**
	 * When nobody is logged in, the shop code and name are kept in fields and login starts. A
	 * result of 1 on a still-open activity calls gotoCustom again with the kept values, and that
	 * call then takes the logged-in branch.
	 */
	public void gotoCustom(String shopcode, String shopName) {
		SNApplication sna = (SNApplication) activity.getApplicationContext();
		if (!sna.getUserService().isLogin()) {
			flag = WILL_TO_CUSTOM;
			customShopCode = shopcode;
			customShopName = shopName;
			activity.gotoLogin(new LoginListener() {
				@Override
				public void onLoginResult(int loginResult) {
					if (loginResult == 1 && !activity.isFinishing()) {
						if (WILL_TO_CUSTOM == flag) {
							gotoCustom(customShopCode, customShopName);
						}
					}
				}
			});
		} else {
			if (!TextUtils.isEmpty(shopcode) && shopcode.length() == 8) {
			}
		}
	}

	private void goB2CCustom(String b2cShopCode, String shopName, String brandID, String supplierID) {
	}

	// 一些通用接口

	public void showTip(String mtips) {
		SuningToast.showMessage(activity, mtips);
	}

	/**
	 * Boolean.valueOf yields true only for the text "true" in any letter case, so null or any
	 * other string counts as false. The WebView gets that value directly, while the activity's
	 * loading view is shown for false and hidden for true. Nothing happens unless webView is a
	 * BusyWebView.
	 */
	public void enableLoading(final String enableLoadingStr) {
		if (webView instanceof BusyWebView) {
			final Boolean enableLoading = Boolean.valueOf(enableLoadingStr);
			webView.enableLoading(enableLoading);
			// 入参是true表示启用，false表示禁用
			final Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (activity != null) {
						if (!(enableLoading)) {
							activity.showLoadingView();
						} else {
							activity.hideLoadingView();
						}
					}
				}

			});
		}
	}

	/**
	 * The clipboard service is cast by API level: above level 10 to
	 * android.content.ClipboardManager, otherwise to the older android.text.ClipboardManager. Both
	 * paths trim the text first, so leading and trailing whitespace is not copied.
	 */
	@SuppressWarnings("deprecation")
	public void copyToClipBoard(String str) {
		Object cpSystemService = activity.getSystemService(Context.CLIPBOARD_SERVICE);
		if (Build.VERSION.SDK_INT > 10) {
			ClipboardManager cmb = (ClipboardManager) cpSystemService;
			cmb.setText(str.trim());
		} else {
			android.text.ClipboardManager cmb = (android.text.ClipboardManager) cpSystemService;
			cmb.setText(str.trim());
		}
	}

	private void scanCode(boolean isFromShoppingCartCoppon, final CallbackContext callbackContext) {
	}

	private void toShaking(CallbackContext callback) {
		shakeForJS = new ShakeApiForJS(activity, callback);
		shakeForJS.startShake();
	}

	private void stopShaking() {
		if (shakeForJS != null) {
			shakeForJS.stopShake();
		}
	}

	/**
	 * Stores the callback and upload URL for onActivityResult, then parses the limit. If parsing
	 * fails, maxNum keeps its earlier value, and any result outside 1 to 5 falls back to 5; for
	 * example "1" gives 1 and "9" gives 5. The picture dialog is created once and reused on later
	 * calls.
	 */
	private void optPictures(String serverUrl, CallbackContext callback, String maxNumStr) {
		mCallbackContext = callback;
		imgServerUrl = serverUrl;
		try {
			maxNum = Integer.parseInt(maxNumStr);
		} catch (NumberFormatException e) {
		}
		if (maxNum < 1 || maxNum > 5) {
			maxNum = 5;
		}
		if (this.spd == null) {
			this.spd = new SelectPictureDialog(activity);
		}
		spd.show();

	}

	private void requestBaseInfo(final CallbackContext callback) {
	}

	private String ensureCacheDirExist() {
		String sdcardRoot = Environment.getExternalStorageDirectory().toString();
		String IMGAPI_DIR = sdcardRoot + "/suning.login_ebuy/image/imgApi";
		File dir = new File(IMGAPI_DIR, "");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return IMGAPI_DIR;

	}

	/**
	 * 显示右上角的菜单
	 * 
	 * @param rightMenuStr
	 *            菜单按钮的JSON数组字符串
	 */
	public void showRightButtons(String rightMenuStr) {
		// Invalid JSON is only logged, and the current menu stays unchanged.
		try {
			JSONArray arr = new JSONArray(rightMenuStr);
			mPluginInterface.setMenuButtonList(arr);
		} catch (JSONException e) {
			SuningLog.e("showRightButtons", e);
		}
	}

	/** 联系人选择及返回结果封装 */
	private void operationContact(String operation, String userName, String[] phoneNums) {
		// Builds {"operation", "userName", "phoneNums"}, where phoneNums is an array of
		// {"phoneNum": n} objects; "selected" with one number yields one entry, and a null or
		// empty array yields an empty list. Nothing is sent when no callback was stored, and the
		// reply goes to whichever action stored mCallbackContext last.
		HashMap<String, Object> mHashMap = new HashMap<String, Object>();
		mHashMap.put("operation", operation);
		mHashMap.put("userName", userName);
		List<HashMap<String, String>> mContactList = new ArrayList<HashMap<String, String>>();
		if (phoneNums != null && phoneNums.length > 0) {
			for (int i = 0; i < phoneNums.length; i++) {
				HashMap<String, String> mPhone = new HashMap<String, String>();
				mPhone.put("phoneNum", phoneNums[i]);
				mContactList.add(mPhone);
			}
		}
		mHashMap.put("phoneNums", mContactList);
		JSONObject jsonData = new JSONObject(mHashMap);
		if (mCallbackContext != null) {
			mCallbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, jsonData.toString()));
		}

	}

	/**
	 * Shared by setTitle and its Handler; the handler reads the field when its message runs, so it
	 * shows the most recently parsed title.
	 */
	private JSONObject titleJson;

	private void setTitle(final String jsonString) {
		// Malformed JSON stops here after logging, so the title keeps its previous state and no
		// message is posted.
		try {
			titleJson = new JSONObject(jsonString);
		} catch (JSONException e) {
			SuningLog.e("JSONException", e);
			return;
		}
		// An anonymous Handler bound to the main looper runs showTitleFromJsonStr on the UI thread
		// once its empty message is handled.
		new Handler(activity.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				mPluginInterface.showTitleFromJsonStr(titleJson);
			}
		}.sendEmptyMessage(0);
	}

	/**
	 * 是否显示标题栏
	 */
	private void enableTitleShow(final boolean enableTitleShow) {

		// Same main-thread hand-off as setTitle, with the flag captured as a final parameter
		// instead of kept in a field.
		new Handler(activity.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				mPluginInterface.enableTitleShow(enableTitleShow);
			}
		}.sendEmptyMessage(0);
	}

	private void enablePullRefresh(boolean enablePullRefresh) {
		// Without a plugin interface, the request is only logged.
		if (mPluginInterface != null) {
			mPluginInterface.enablePullRefresh(enablePullRefresh);
		} else {
			SuningLog.d(TAG, "the activity do not support the api");
		}
	}

	@Override
	public void onDestroy() {
		// Stops any running shake detection before the base class tears the plugin down.
		if (shakeForJS != null) {
			shakeForJS.stopShake();
		}
		super.onDestroy();
	}

	/**
	 * One slot shared by optPictures, takePhoto and the result paths in onActivityResult; each new
	 * picture or photo request replaces the earlier callback.
	 */
	private CallbackContext mCallbackContext;
	/**
	 * Created lazily by optPictures and reused on later calls.
	 */
	private SelectPictureDialog spd;

	/**
	 * Any result other than RESULT_OK returns early, and only the contact request still answers,
	 * with "unselect", an empty name and no numbers. For RESULT_OK the request code picks the
	 * reply: a bar code, an uploaded camera picture URL, picture URLs from the picker, the chosen
	 * contact, or a photo URL.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode != Activity.RESULT_OK) {
			if (requestCode == REQCODE_CONTACT) {
				operationContact("unselect", "", null);
			}
			return;
		} else {
			if (requestCode == REQUESTCODE_SCANCODE) {
				String barCode = intent.getStringExtra("barCode");
				mCallbackContext.success(barCode);
			} else if (requestCode == REQCODE_FROM_CAMERA) {
				if (!TextUtils.isEmpty(pathFromCamera)) {
					// The loading view stays up until the upload handler runs, and the handler
					// hides it for every message type before it checks msg.what.
					activity.showLoadingView();
					UploadUtils uu = new UploadUtils();
					Set<String> cameraPicPaths = new HashSet<String>();
					cameraPicPaths.add(pathFromCamera);
					uu.uploadImage(imgServerUrl, cameraPicPaths, new Handler(Looper.getMainLooper()) {
						@Override
						public void handleMessage(Message msg) {
							activity.hideLoadingView();
							// On failure the error text is shown as a toast when one is supplied,
							// and pathFromCamera is kept. On success the path is cleared and the
							// server URL in msg.obj goes to the stored callback.
							switch (msg.what) {
							case UploadUtils.MSG_UPLOAD_FAIL:
								if (msg.obj != null) {
									String errMsg = (String) msg.obj;
									SuningToast.showMessage(activity, errMsg);
								}
								break;
							case UploadUtils.MSG_UPLOAD_SUCCESS:
								pathFromCamera = "";
								String picUrl = (String) msg.obj;
								mCallbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, picUrl));
								break;
							default:
								break;
							}
						}
					});
				}
			} else if (requestCode == REQCODE_FROM_IMGDATA) {
				String picsUrlOnServer = intent.getStringExtra("picsUrlOnServer");
				mCallbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, picsUrlOnServer));
			} else if (requestCode == REQCODE_CONTACT) {

				String userName = "";
				List<String> phoneNums = new ArrayList<String>();
				if (intent != null) {
					ContentResolver reContentResolverol = activity.getContentResolver();
					Uri contactData = intent.getData();
					// managedQuery ties the contact cursor to the activity's lifecycle, which is
					// why only the phone cursor is closed below.
					@SuppressWarnings("deprecation")
					Cursor cursor = activity.managedQuery(contactData, null, null, null, null);
					if (cursor != null && cursor.moveToFirst()) {
						// The display name and contact id come from the first row of the picked
						// contact, and the id then selects that contact's rows in the phone data
						// table.
						userName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
						String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

						Cursor phone = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
								new String[] { contactId }, null);

						if (phone != null && phone.getCount() > 0) {
							while (phone.moveToNext()) {
								String usernumber = phone.getString(
										phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
								// 过滤不需要的字符
								usernumber = StringUtil.filterPurePhoneNumber(usernumber);

								// Each number is stripped of unwanted characters and kept only if
								// StringUtil.isPhone accepts it, so a contact whose numbers all
								// fail that check gives an empty list.
								if (StringUtil.isPhone(usernumber)) {
									phoneNums.add(usernumber);
								}
							}
						}
						if (phone != null) {
							phone.close();
						}
					}
				}

				// Runs even when the intent or the cursor gives nothing, so the page still gets
				// "selected", possibly with an empty name and list.
				operationContact("selected", userName, phoneNums.toArray(new String[] {}));
			} else if (requestCode == REQUSET_CODE_TAKE_PHOTO) {
				String picUrl = intent.getStringExtra("picUrl");

				// A null or empty picUrl is sent as an empty string, so this branch never sends
				// null.
				if (TextUtils.isEmpty(picUrl)) {
					mCallbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, ""));
				} else {
					mCallbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, picUrl));
				}
			}
		}

	}

	/**
	 * Hashes the given type joined with a fixed suffix through EncryptUtil.getMD5Str and replies
	 * {"destStr": hash}. If hashing throws, the error is logged and the page still gets a success
	 * carrying "{}".
	 */
	private void ticketEncrypt(String type, CallbackContext callback) {
		JSONObject jsonObj = new JSONObject();
		try {
			String destStr = EncryptUtil.getMD5Str(type + "TICKET_SALT_PLACEHOLDER");
			jsonObj.put("destStr", destStr);
		} catch (Exception e) {
			SuningLog.e(this, e);
		}
		callback.success(jsonObj.toString());
	}

	private void openSysNotifySetting() {
		Intent intent = new Intent();
		intent.setAction("android.settings.NOTIFICATION_SETTINGS");
		activity.startActivity(intent);
	}

	/**
	 * Looks up AppOpsManager.checkOpNoThrow and the OP_POST_NOTIFICATION constant by reflection,
	 * then queries it with this app's uid and package. Mode 0, which is
	 * AppOpsManager.MODE_ALLOWED, gives "enable", and any other mode gives "disable". If one of
	 * the caught reflective exceptions occurs, the status stays "unknown".
	 */
	private void checkAppNofityStatus(CallbackContext callbackContext) {
		String status = "unknown";
		AppOpsManager mAppOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
		ApplicationInfo appInfo = activity.getApplicationInfo();
		String pkg = activity.getApplicationContext().getPackageName();
		int uid = appInfo.uid;
		Class<?> appOpsClass;
		try {
			appOpsClass = Class.forName(AppOpsManager.class.getName());
			Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", new Class[] { int.class, int.class, String.class });
			Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
			// The field is static, so the object passed to get is ignored.
			int value = (int) opPostNotificationValue.get(Integer.class);
			boolean enable = ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == 0);
			if (enable) {
				status = "enable";
			} else {
				status = "disable";
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		callbackContext.success(status);
	}

	/**
	 * toLogon stores the passport URL here, and sendLoginMessage compares the current login
	 * request with it.
	 */
	private String lastWholeUrl;
	/**
	 * True when a login page was caught before the WebView finished its first load; a cancelled
	 * login then also triggers the back-key handling.
	 */
	private boolean isBackFinish = false;

	/**
	 * Tests the URL against a fixed order of rules, and the first rule that matches decides the
	 * outcome. True means this plugin took the navigation, the same meaning handlerLoginSuccess
	 * relies on when it asks the plugin manager.
	 */
	@Override
	public boolean onOverrideUrlLoading(String url) {
		boolean ret = false;
		String id_rm_me = SuningCaller.getInstance().getCookieValue("ids_r_me");
		String tgc = SuningCaller.getInstance().getCookieValue("TGC");
		SuningLog.i("BaseApi", "save id_rm_me: " + !TextUtils.isEmpty(id_rm_me) + "; save tgc: " + !TextUtils.isEmpty(tgc));
		SuningLog.i("onOverrideUrlLoading url " + url);
		// checkLogon set this flag on an earlier URL, so this block copies cookies on the
		// navigation that follows the passport URL carrying authCode and appCode. The flag is
		// cleared whether or not both cookies were found.
		if (isWebLogin) {
			CookieManager manager = CookieManager.getInstance();
			String cookies = manager.getCookie(SuningUrl.PASSPORT_SUNING_COM + "ids/login");
			if (cookies != null && cookies.contains("ids_r_me") && cookies.contains("TGC")) {
				// The cookie header is split at ';' and then at '=', trimming each name and value;
				// "TGC=abc; ids_r_me=xyz" maps TGC to "abc" and ids_r_me to "xyz", and a name
				// without '=' maps to "".
				String[] array = cookies.split(";");
				String key;
				HashMap<String, String> CookieContiner = new HashMap<String, String>();
				String[] keyPair;
				if (array != null && array.length > 0) {
					for (int j = 0; j < array.length; j++) {
						keyPair = array[j].split("=");
						key = keyPair[0].trim();
						CookieContiner.put(key, keyPair.length > 1 ? keyPair[1].trim() : "");
					}
				}
				String beforeme = SuningCaller.getInstance().getCookieValue("ids_r_me");
				String beforetgc = SuningCaller.getInstance().getCookieValue("TGC");
				SuningLog.i("BaseApi", "before ids_r_me " + !TextUtils.isEmpty(beforeme) + "  " + !TextUtils.isEmpty(beforetgc));
				// The two cookies go into the shared network caller's store. Then the account
				// cookies are saved, the login state is set to true and the is_Forget_Pwd_Login
				// preference is set.
				setLoginCookie(CookieContiner.get("ids_r_me"), CookieContiner.get("TGC"));
				LoginApplication.getInstance().getUserService().saveAccountLoginCookie();
				LoginApplication.getInstance().getUserService().setLoginState(true);
				SuningSP.getInstance().putPreferencesVal("is_Forget_Pwd_Login", true);
			}
			SuningLog.i("BaseApi", "cookies present: " + (cookies != null));
			isWebLogin = false;
		}
		// URLs matching isYFBUnion are always consumed. Only a non-empty code parameter is handed
		// back as RESULT_OK data before the activity finishes.
		if (isYFBUnion(url)) {
			HashMap<String, String> params = UrlUtil.getParamsInMap(url);
			String code = params.get("code");
			SuningLog.i("onOverrideUrlLoading code present: " + !TextUtils.isEmpty(code));
			if (!TextUtils.isEmpty(code)) {
				Intent data = new Intent();
				data.putExtra("code", code);
				activity.setResult(Activity.RESULT_OK, data);
				toReturn(url);
			}
			ret = true;
        } else if (checkLogon(url)) {
			// A login page caught before the first page load finished means that cancelling the
			// login should also leave the page.
			toLogon(url);
			ret = true;
			if (!webView.getSNWebViewClient().isLoadedOneFinish()) {
				isBackFinish = true;
			} else {
				isBackFinish = false;
			}
		} else if (url.contains("adTypeCode=")) { // 二维码扫描
			// Only type 1002 is handled, and only while the interface allows closing. The adId
			// parameter is loaded as the new URL if verifyUrlPrefix accepts it; otherwise the URL
			// is not consumed.
			if (url.contains("adTypeCode=1002") && !mPluginInterface.isNotClose()) {
				HashMap<String, String> params = UrlUtil.getParamsInMap(url);
				String adId = params.get("adId");
				if (!TextUtils.isEmpty(adId) && UrlUtil.verifyUrlPrefix(adId)) {
					webView.loadUrl(adId);
					ret = true;
				}
			}
		} else if (isToShare(url)) { // 分享
			toShare(url);
			ret = true;
		} else if (yfbActiveSuccess(url)) {
			toPreviousPage(url);
			ret = true;
		} else if (isToReturn(url)) { // 跳到上个界面
			toReturn(url);
			ret = true;
		} else if (isToCall(url)) { // 拨号
			// call returns false for numbers it rejects, so those tel: URLs are not consumed here.
			ret = call(url);
		} else if (isToMyTickets(url)) { // 我的优惠券
			toMyTickets();
			ret = true;
		} else if (isBindSuccess(url)) { // 绑定手机成功之后更新手机号状态
			// Marks the cached user's mobile number as bound, then loads the bind-success page
			// itself.
			if (LoginApplication.getInstance().getUserService().getUserInfo() != null) {
				LoginApplication.getInstance().getUserService().getUserInfo().mobileNumStat = "1";
			}
			webView.loadUrl(url);
			ret = true;
		} else if (isToManzuo(url)) {
			ret = toManzuo(url);
		}
		return ret;
	}

	/**
	 * Does nothing when ids_r_me is empty. Otherwise both cookies are added under the passport
	 * login URI as secure version-0 cookies, with path "/" for ids_r_me and "/ids/" for TGC.
	 */
	private void setLoginCookie(String id_r_me, String tgc) {
		if (!TextUtils.isEmpty(id_r_me)) {
			URI uri;
			try {
				uri = new URI(SuningUrl.PASSPORT_SUNING_COM + "ids/login");
			} catch (URISyntaxException e) {
				SuningLog.e("setLoginCookie", e);
				return;
			}
			HttpCookie cookie = new HttpCookie("ids_r_me", id_r_me);
			cookie.setVersion(0);
			cookie.setDomain(null);
			cookie.setPath("/");
			cookie.setSecure(true);
			HttpCookie tgcCookie = new HttpCookie("TGC", tgc);
			tgcCookie.setVersion(0);
			tgcCookie.setDomain(null);
			tgcCookie.setPath("/ids/");
			tgcCookie.setSecure(true);
			SuningCaller.getInstance().addCookie(uri, cookie);
			SuningCaller.getInstance().addCookie(uri, tgcCookie);
		}
	}

	// url中含有“isNeedTicket”时，经信任登录地址跳转到targetUrl
	private boolean toManzuo(String url) {
		// Wraps the URL-encoded targetUrl in a trust-login URL with a fixed sysCode. A logged-in
		// user loads it directly and the method returns false; otherwise login is requested with
		// it as the follow-up URL and true is returned. Without a targetUrl parameter, false is
		// returned and nothing happens.
		String targetUrl = UrlUtil.getParamsInMap(url).get("targetUrl");
		if (targetUrl == null) {
			return false;
		}
		StringBuilder urlSB = new StringBuilder();
		urlSB.append(SuningUrl.PASSPORT_SUNING_COM)
				.append("ids/trustLogin?sysCode=")
				.append("manzuowap")
				.append("&targetUrl=")
				.append(URLEncoder.encode(targetUrl))
				.append("&mode=restrict&cancelOptimize=true");
		String loadUrl = urlSB.toString();
		if (!TextUtils.isEmpty(loadUrl)) {
			if (LoginApplication.getInstance().getUserService().isLogin()) {
				webView.loadUrlIns(loadUrl);
				return false;
			} else {
				sendLoginMessage(loadUrl, url);
			}
		}
		return true;
	}

	private boolean isToManzuo(String url) {
		return url.contains("isNeedTicket");
	}

	private boolean isYFBUnion(String url) {
		return url.contains("oauth_provider=EppProvider");
	}
	
	/**
	 * Returns true for the mobile logon view pages, for redirect:login URLs and for
	 * isSNMobileLogin URLs while logged out. Passport login URLs with authCode and appCode return
	 * false but set isWebLogin, and other passport login URLs return true unless they contain
	 * gateway=true. Pay passport login URLs return true only without oauth_redirect and sysCode=.
	 */
	public boolean checkLogon(String url) {
		boolean ret = false;
		if (url.contains("mpre.shop-test.example/emall/SNMWLogonView") ||
	            url.contains("m.shop.example/emall/SNMWLogonView") ||
	            url.contains("msit.shop-test.example/emall/SNMWLogonView") ||
	            url.contains("suningredirect:login") ||
	            url.contains("redirect:login") ||
	            (url.contains("isSNMobileLogin") && !LoginApplication.getInstance().getUserService().isLogin())) {
			ret = true;
       } else if ((url.contains("//passportpre.shop-test.example/ids/login") || url.contains("//passport.shop.example/ids/login") || url.contains("//passportsit.shop-test.example/ids/login"))) {
			if (url.contains("authCode") && url.contains("appCode")) {
				SuningLog.i("BaseApi", " id_rm_me authCode appCode received");
				isWebLogin = true;
			} else {
				if (!(url.contains("gateway=true"))) {
					ret = true;
				}
			}
		} else if (!url.contains("oauth_redirect") && 
                (url.contains("//prepaypassport.shop-test.example/ids/login") || url.contains("//paypassport.shop.example/ids/login") || url.contains("//sitpaypassport.shop-test.example/ids/login")) 
                && !url.contains("sysCode=")) {
			ret = true;
		}
		return ret;
	}
	
	/**
	 * Acts only when the parsed parameters are non-null. A redirect:login URL uses its URL
	 * parameter as the post-login target, and a passport login URL is stored in lastWholeUrl
	 * before handleEbuyPassport. A pay passport URL is checked separately and handled by
	 * handleEppPassport without a login prompt.
	 */
	private void toLogon(String url) {
		HashMap<String, String> params = UrlUtil.getParamsInMap(url);
		String callBack;
		if (params != null) {
            if (url.contains("redirect:login") || url.contains("suningredirect:login")) {
				callBack = params.containsKey("URL") ? params.get("URL") : null;
				sendLoginMessage(callBack, url);
            } else if (url.contains("//passportpre.shop-test.example/ids/login") || url.contains("//passport.shop.example/ids/login") || url.contains("//passportsit.shop-test.example/ids/login")) {
				//b2c登录地址验证
				lastWholeUrl = url;
				handleEbuyPassport(params, url);
			}
            if (url.contains("//prepaypassport.shop-test.example/ids/login") || url.contains("//paypassport.shop.example/ids/login") || url.contains("//sitpaypassport.shop-test.example/ids/login")) {
				handleEppPassport(params);
			}
		}
	}

	private void handleEbuyPassport(HashMap<String, String> params, String url) {
		String targetUrl = null;
		String service = params.containsKey("service") ? params.get("service") : null;
		if (!TextUtils.isEmpty(service)) {
			HashMap<String, String> serviceParams = UrlUtil.getParamsInMap(service);
			if (serviceParams != null && serviceParams.containsKey("targetUrl")) {
				targetUrl = serviceParams.get("targetUrl");
			}
		}
		if (TextUtils.isEmpty(targetUrl)) {
			String s = params.containsKey("trust_redirect") ? params.get("trust_redirect") : null;
			if (!TextUtils.isEmpty(s)) {
				targetUrl = s;
				if (!s.contains("mode=")) {
					targetUrl = s + "&mode=restrict";
				}
			}
		}
		sendLoginMessage(targetUrl, url);
	}

	/**
	 * s becomes the targetUrl nested in the service parameter, or stays the raw service value when
	 * nothing is nested. It is wrapped in a trust-login URL with sysCode=epp and opened straight
	 * away through handlerLoginSuccess.
	 */
	private void handleEppPassport(HashMap<String, String> params) {
		String targetUrl = null;
		String s = params.containsKey("service") ? params.get("service") : null;
		if (!TextUtils.isEmpty(s)) {
			HashMap<String, String> serviceParams = UrlUtil.getParamsInMap(s);
			if (serviceParams != null && serviceParams.containsKey("targetUrl")) {
				s = serviceParams.get("targetUrl");
			}
		}

		if (!TextUtils.isEmpty(s)) {
			StringBuilder urlSB = new StringBuilder();
			urlSB.append(SuningUrl.PASSPORT_SUNING_COM)
					.append("ids/trustLogin?sysCode=epp&targetUrl=")
					.append(URLEncoder.encode(s)).append("&mode=restrict&cancelOptimize=true");
			targetUrl = urlSB.toString();
		}
		handlerLoginSuccess(targetUrl);
	}

	/**
	 * On the passport path, toLogon has just stored this same URL in lastWholeUrl, so the first
	 * check matches: the login state is set to false and the field is cleared before the login
	 * screen opens. A result of 1 opens callBack. A result of 3 calls the page's loginCancel
	 * function and also presses back when isBackFinish is set. Other results do nothing.
	 */
	public void sendLoginMessage(final String callBack, String curwholeUrl) {
		if (!TextUtils.isEmpty(lastWholeUrl) && lastWholeUrl.equals(curwholeUrl)) {
			LoginApplication.getInstance().getUserService().setLoginState(false);
			lastWholeUrl = null;
		}
		// If the user still counts as logged in, the target replaces lastWholeUrl for the next
		// comparison.
		if (LoginApplication.getInstance().getUserService().isLogin()) {
			lastWholeUrl = callBack;
		}
		activity.gotoLogin(new LoginListener() {
			@Override
			public void onLoginResult(int loginResult) {
				if (loginResult == 1) {
					handlerLoginSuccess(callBack);
				} else if (loginResult == 3) {
					webView.loadUrl("javascript:loginCancel()");
					if (isBackFinish && mPluginInterface != null) {
						mPluginInterface.onWebviewBackKeyPressed();
					}
				}

			}
		});
	}

	private void parseBarCode(String barCode) {
		String mAdTypeCode = "";
		String mAdId = "";
		String mQiangId = "";// 扫码标题
		String mChanId = "";// 扫码活动规则
		String mStore = "";// 门店号
		String mtsid = "";
		String channeltype = "";// 渠道号
		Bundle params = UrlUtil.getParamsInBundle(barCode);
		if (params.containsKey("adTypeCode")) {
			mAdTypeCode = params.getString("adTypeCode");
		} else if (params.containsKey("utm_term")) {
			mAdTypeCode = params.getString("utm_term");
		}

		if (params.containsKey("adId")) {
			mAdId = params.getString("adId");
		} else if (params.containsKey("utm_content")) {
			mAdId = params.getString("utm_content");
		}

		// 扫码添加标题和规则
		if (params.containsKey("qiangId")) {
			mQiangId = params.getString("qiangId");
		}

		if (params.containsKey("chanId")) {
			mChanId = params.getString("chanId");
		}

		if (params.containsKey("mtsid")) {
			mtsid = params.getString("mtsid");
		}

		if("1019".equals(mAdTypeCode) 
				|| "1020".equals(mAdTypeCode) 
				|| "1050".equals(mAdTypeCode)) {
			// 1019, 1020, 1050类型的二维码扫码，使用的是mtsid
			if(!TextUtils.isEmpty(mtsid)) {
				mAdId = mtsid;
			}
		} 
		params.putString("activityTitle", mQiangId);
		params.putString("activityRule", mChanId);
		params.putString("store", mStore);

		onQrcode(mAdTypeCode, mAdId, mStore, channeltype);
	}

	/**
	 * Empty targets are ignored, and targets rejected by verifyUrlPrefix only show a toast. An
	 * accepted target is first offered to the plugin manager's URL handling and is loaded in the
	 * WebView only if that does not take it; with no plugin manager, nothing loads.
	 */
	private void handlerLoginSuccess(final String targetUrl) {
		if (!TextUtils.isEmpty(targetUrl)) {
			if (UrlUtil.verifyUrlPrefix(targetUrl)) {
				PluginManager pluginManager = webView.getPluginManager();
				if (pluginManager != null) {
					if (!pluginManager.onOverrideUrlLoading(targetUrl)) {
						webView.loadUrlIns(targetUrl);
					}
				}
			} else {
				SuningToast.showMessage(activity, R.string.act_webview_update);
				return;
			}
		}
	}

	/**
	 * 二维码扫描埋点
	 * 
	 * @param mStore
	 *            门店号
	 * @param channeltype
	 *            渠道号
	 */
	private void onQrcode(String adTypeCode, String adId, String mStore, String channeltype) {
		StringBuilder statisticStr = new StringBuilder();
		if (TextUtils.isEmpty(adTypeCode)) {
			statisticStr.append("null");
		} else {
			statisticStr.append(adTypeCode);
		}

		statisticStr.append("$@$");

		if (TextUtils.isEmpty(adId)) {
			statisticStr.append("null");
		} else {
			statisticStr.append(adId);
		}

		statisticStr.append("$@$");

		if (TextUtils.isEmpty(mStore)) {
			statisticStr.append("null");
		} else {
			statisticStr.append(mStore);
		}

		statisticStr.append("$@$");

		if (TextUtils.isEmpty(channeltype)) {
			statisticStr.append("null");
		} else {
			statisticStr.append(channeltype);
		}
		StatisticsTools.customEvent("qrcode", "adtype$@$adid$@$storeid$@$channeltype", statisticStr.toString());
	}

	private boolean isToShare(String url) {
		return url.contains("/suningwapactivityshare.do?");
	}

	private void toShare(String urlStr) {
	}

	private boolean isToReturn(String urlStr) {
		// Matches URLs that start with redirect:back or that contain snbookgoback: anywhere.
		return urlStr.startsWith("redirect:back") || urlStr.contains("snbookgoback:");
	}

	private void toReturn(String urlStr) {
		// Closes the activity; the URL is not used.
		activity.finish();
	}

	private boolean isToCall(String urlStr) {
		return urlStr.startsWith("tel:");
	}

	/**
	 * Removes every "tel:" and dials only when what remains is all digits: "tel:12345" dials,
	 * while "tel:+12345" or "tel:123-45" returns false. An empty remainder passes isDigitsOnly,
	 * but dialTelephone rejects it.
	 */
	private boolean call(String urlStr) {
		boolean ret = false;
		String s = urlStr.replace("tel:", "");
		if (TextUtils.isDigitsOnly(s)) {
			ret = dialTelephone(s);
		}
		return ret;
	}

	/**
	 * ACTION_DIAL opens the dialer with the number filled in and does not place the call; any
	 * exception, such as having no dialer activity, yields false.
	 */
	private boolean dialTelephone(String phonenumber) {
		boolean ret = false;
		if (phonenumber.trim().length() != 0) {
			try {
				Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phonenumber));
				activity.startActivity(phoneIntent);
				ret = true;
			} catch (Exception e) {

			}
		}
		return ret;
	}

	/**
	 * Only an exact match with the fixed URL counts, and a match sets the cached user's
	 * eppActiveStat to "1" before the caller finishes the page.
	 */
	private boolean yfbActiveSuccess(String url) {
		boolean ret = false;
		String redirectUrl = "https://mpay.shop.example/androidYFBActiveSuccess";
		if (url != null && redirectUrl.equals(url)) {
			if (LoginApplication.getInstance().getUserService().getUserInfo() != null) {
				LoginApplication.getInstance().getUserService().getUserInfo().eppActiveStat = "1";
			}
			ret = true;
		}
		return ret;
	}

	private void toPreviousPage(String url) {
		// The caller receives RESULT_OK with isActiveSuccess set to true.
		Intent intent = new Intent();
		intent.putExtra("isActiveSuccess", true);
		activity.setResult(activity.RESULT_OK, intent);
		activity.finish();
	}

	private boolean isToMyTickets(String url) {
		return url.contains("toMyCoupon=1");
	}

	private boolean isBindSuccess(String url) {
		String bindMobileUrl;
		// The bind-success address depends on the configured environment: "prd" and "pre" (case
		// ignored) each have their own address, and every other value uses the test address.
		if (SuningUrl.ENVIRONMENT.equalsIgnoreCase("prd")) {
			bindMobileUrl = "aq.shop.example/asc/wap/mobile/mobile/bindsuccess_1.do";
		} else if (SuningUrl.ENVIRONMENT.equalsIgnoreCase("pre")) {
			bindMobileUrl = "aqpre.shop-test.example/asc/wap/mobile/bindsuccess_1.do";
		} else {
			bindMobileUrl = "aqsit.shop-test.example/asc/wap/mobile/bindsuccess_1.do";
		}

		return url.contains(bindMobileUrl);
	}

	private void toMyTickets() {}
}

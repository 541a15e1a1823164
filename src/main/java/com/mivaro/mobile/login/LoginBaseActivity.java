/*
 * Base activity for the login screens. On creation it reads a launch source from the intent,
 * passes every touch to a detection handler, subscribes to app-wide events and resets resources to
 * the default configuration. A layout can be wrapped in a title container whose header and
 * right-side popup menu subclasses set up through onCreateHeader. Network tasks go through
 * executeNetTask, which gives an offline toast at most once per interval and attaches shared
 * listeners that drive a loading dialog and drop results once the activity is finishing. Dialogs
 * requested after state is saved wait in mDialogList until the next onResume, and login requests
 * queue listeners that a login user event answers.
 */
package com.mivaro.mobile.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivaro.detect.service.DetectHandler;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.common.ui.LoginActivity;
import com.mivaro.mobile.login.custom.CustomDialog;
import com.mivaro.mobile.login.custom.LoadingDialog;
import com.mivaro.mobile.login.custom.PopupMenu;
import com.mivaro.mobile.login.custom.SuningDialogFragment;
import com.mivaro.mobile.login.custom.header.HeaderBuilder;
import com.mivaro.mobile.login.util.SuningToast;
import com.mivaro.service.ebuy.service.base.SuningService;
import com.mivaro.service.ebuy.service.base.event.EventBusProvider;
import com.mivaro.service.ebuy.service.base.event.EventBusSubscriber;
import com.mivaro.service.ebuy.service.base.event.ExitAppEvent;
import com.mivaro.service.ebuy.service.base.event.MessageEvent;
import com.mivaro.service.ebuy.service.base.event.UserEvent;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.sale.SaleService;
import com.mivaro.service.ebuy.service.statistics.StatisticsActivity;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.system.DeviceInfoService;
import com.mivaro.service.ebuy.service.system.NetConnectService;
import com.mivaro.service.ebuy.service.user.LoginListener;
import com.mivaro.service.ebuy.service.user.UserService;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用Activity基类
 * 
 */
public abstract class LoginBaseActivity extends StatisticsActivity implements EventBusSubscriber {

    /**
     * Built from the runtime class, so each subclass logs under its own simple name.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * Consecutive menu ids 0 to 5, compared against mSource in finish; the default source 0 equals
     * SMNU_ID_MSG.
     */
    protected static final int SMNU_ID_MSG = 0;
    protected static final int SMNU_ID_HOME = SMNU_ID_MSG + 1;
    protected static final int SMNU_ID_SEARCH = SMNU_ID_HOME + 1;
    protected static final int SMNU_ID_CATALORY = SMNU_ID_SEARCH + 1;
    protected static final int SMNU_ID_SHOPCART = SMNU_ID_CATALORY + 1;
    protected static final int SMNU_ID_MYEBUY = SMNU_ID_SHOPCART + 1;

    /**
     * Window of 5000 ms in which showNetworkErrorToast shows at most one toast, across all
     * activities, because the flag below is static.
     */
    private static final long TOAST_INTERVAL = 5 * 1000L; // 5s
    /** 是否显示network not connected提示 */
    private static boolean NET_NOT_CONNECT_TOAST_ENABLED = true;

    /** Activity出现来源 */
    protected int mSource;

    /**
     * Set in onDestroy so that isFinishing stays true after destruction, which stops late network
     * results and dialogs.
     */
    private boolean isDestroyed;


    /** Dialog 列表 */
    private List<SuningDialogFragment> mDialogList;

    /** loading提示框控制器 */
    private LoadingDialog.Controller mLoadingController;

    /**
     * Gets every touch in dispatchTouchEvent before normal dispatch, so it must exist before the
     * first touch.
     */
    private DetectHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isDestroyed = false;
        if(getIntent() != null) {
            // Any exception from reading the extra is logged and mSource keeps its default of 0.
            try {
                mSource = getIntent().getIntExtra("source", 0);
            } catch(Exception e) {
                SuningLog.e("SuningActivity getIntExtra", e);
            }
        }
        handler = new DetectHandler(this);
        // Paired with the unregister in onDestroy; it delivers the ExitAppEvent, UserEvent and
        // MessageEvent callbacks below.
        EventBusProvider.register(this);

        // 重置为默认配置，界面不随系统字体设置变化
        Resources res = this.getResources();
        // setToDefaults resets every field, font scale included, so text sizes ignore the system
        // font setting; a ClassCastException leaves the current configuration in place.
        Configuration config = new Configuration();
        config.setToDefaults();
        try {
            res.updateConfiguration(config, res.getDisplayMetrics());
        } catch(ClassCastException e) {
            SuningLog.e("Resources.updateConfiguration", e);
        }
    }

    /**
     * r is posted to h only after the decor view runs this runnable, so it waits at least one turn
     * of the view's queue and then one turn of h; h must not be null.
     */
    public final void doDelayLoad(final Runnable r, final Handler h) {
        getWindow().getDecorView().post(new Runnable() {

            @Override
            public void run() {
                h.post(r);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // If the detector or normal dispatch throws, the error is logged and the touch is reported
        // as not consumed.
        try {
            handler.invoke(ev);
            return super.dispatchTouchEvent(ev);
        } catch(Exception e) {
            SuningLog.e("dispatchTouchEvent exception", e);
        }
        return false;
    }

    /**
     * @param layoutResID
     * @param isShowTitle 是否使用带title model view, 若设置，则必须在{@link #onCreateHeader(HeaderBuilder)}
     *            回调中为其设置title属性
     */
    public void setContentView(int layoutResID, boolean isShowTitle) {
        if(isShowTitle) {
            // Inflated without a parent, so the root's own layout params are dropped and the
            // params set in getTitleContentView apply instead.
            View view = getLayoutInflater().inflate(layoutResID, null);
            setContentView(getTitleContentView(view));
        } else {
            setContentView(layoutResID);
        }
    }

    @SuppressLint("InflateParams")
    private View getTitleContentView(View view) {
        // Header goes in first at the fixed dimen height and the content fills the rest.
        // mHeaderBuilder only exists after this runs, so all header setters do nothing unless
        // setContentView(id, true) was used.
        LinearLayout contentView = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_title_container, null);
        mHeaderBuilder = new HeaderBuilder(this);
        // 回调Header构建接口
        onCreateHeader(mHeaderBuilder);
        View headerView = mHeaderBuilder.getHeaderView();
        contentView.addView(headerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources()
            .getDimensionPixelSize(R.dimen.ios_public_space_96px)));
        contentView.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        return contentView;
    }

    /** Title Header Controller */
    private HeaderBuilder mHeaderBuilder;

    /** 卫星控制View */
    private View mStatelliteMenu;

    /**
     * header build creator
     * 
     * @param header
     */
    protected void onCreateHeader(HeaderBuilder header) {
        // Default back arrow: closes the activity unless onBackKeyPressed consumes the press, the
        // same rule as the hardware back key.
        header.setBackActionListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!onBackKeyPressed()) {
                    finish();
                }
            }
        });
        // 创建卫星
        mStatelliteMenu = createSatelliteMenu();
        // 添加卫星控制到右侧action view
        header.addActionView(mStatelliteMenu);
    }

    /** 卫星控制，Popup避免TopLevel window */
    private PopupMenu mSatelliteMenu;

    @SuppressLint("InflateParams")
    private View createSatelliteMenu() {
        View actionView = LayoutInflater.from(this).inflate(R.layout.view_header_action_view, null);
        ImageView icon = (ImageView) actionView.findViewById(R.id.iv_action_icon);
        icon.setImageResource(R.drawable.login_androidy);
        actionView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup is built on the first click and reused; each time it opens, the red
                // mark on item 0 copies the mark state on the header icon.
                if(mSatelliteMenu == null) {
                    mSatelliteMenu = new PopupMenu(LoginBaseActivity.this);
                }
                mSatelliteMenu.updateMenuItemRedMark(0, isSatelliteMenuMarkVisible());
                mSatelliteMenu.show(v);
                // Records a click statistic under a fixed code each time the menu opens.
                StatisticsTools.setClickEvent("820501");
            }
        });
        View mark = actionView.findViewById(R.id.iv_action_mark);
        // Starts hidden; updatePopupMenu, called from onResume and on message events, decides when
        // to show it.
        mark.setVisibility(View.GONE);
        return actionView;
    }

    /** 供子类响应实现的卫星控件回调 */
    protected void onCreateSatelliteMenu(PopupMenu menu) {}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press is offered to onBackKeyPressed; repeats and
        // other keys go straight to super.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if(onBackKeyPressed()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back键事件拦截
     * 
     * @return true 拦截back键，false 不拦截
     */
    protected boolean onBackKeyPressed() {
        return false;
    }

    @Override
    public void finish() {
        if(mSource == SMNU_ID_CATALORY) {
        } else if(mSource == SMNU_ID_HOME) {
        } else if(mSource == SMNU_ID_SEARCH) {
        } else if(mSource == 7) {
        }

        super.finish();
    }

    public int getSource() {
        return mSource;
    }

    /**
     * Each header setter below checks mHeaderBuilder and does nothing when no titled content view
     * was built.
     */
    public void setHeaderBackgroundColor(int color) {
        if(mHeaderBuilder != null) {
            mHeaderBuilder.setHeaderBackgroundColor(color);
        }
    }

    public void setHeaderBackgroundResource(int resid) {
        if(mHeaderBuilder != null) {
            mHeaderBuilder.setHeaderBackgroundResource(resid);
        }
    }

    public void setHeaderBackActionBitmap(Bitmap bm) {
        if(mHeaderBuilder != null) {
            mHeaderBuilder.setBackActionBitmap(bm);
        }
    }

    public void setHeaderBackActionDrawable(Drawable drawable) {
        if(mHeaderBuilder != null) {
            mHeaderBuilder.setBackActionDrawable(drawable);
        }
    }

    public void setHeaderBackActionImageResource(int resId) {
        if(mHeaderBuilder != null) {
            mHeaderBuilder.setBackActionImageResource(resId);
        }
    }

    public void setHeaderBackClickListener(View.OnClickListener listener) {
        if(mHeaderBuilder != null) {
            mHeaderBuilder.setBackActionListener(listener);
        }
    }

    public void setHeaderBackVisible(boolean visible) {
        if(mHeaderBuilder != null) {
            // GONE rather than INVISIBLE, so the hidden back action frees its space in the header.
            int visiblity = visible ? View.VISIBLE : View.GONE;
            mHeaderBuilder.setBackActionVisibility(visiblity);
        }
    }

    public void setHeaderTitle(int titleResId) {
        setHeaderTitle(getText(titleResId));
    }

    public void setHeaderTitle(CharSequence title) {
        if(mHeaderBuilder != null) {
            mHeaderBuilder.setTitle(title);
        }
    }

    public void setHeaderTitleTextColor(int color) {
        if(mHeaderBuilder != null) {
            mHeaderBuilder.setTitleTextColor(color);
        }
    }

    public void setHeaderTitleVisible(boolean visible) {
        if(mHeaderBuilder != null) {
            int visiblity = visible ? View.VISIBLE : View.GONE;
            mHeaderBuilder.setTitleVisibility(visiblity);
        }
    }

    public void setSatelliteMenuVisible(boolean visible) {
        if(mStatelliteMenu != null) {
            int visiblity = visible ? View.VISIBLE : View.GONE;
            mStatelliteMenu.setVisibility(visiblity);
        }
    }

    /** 设置卫星menu上item标记View的可见性 */
    protected void setSatelliteMenuMarkVisible(boolean visible) {
        if(mStatelliteMenu != null) {
            // Relies on the action view layout from createSatelliteMenu containing iv_action_mark.
            View mark = mStatelliteMenu.findViewById(R.id.iv_action_mark);
            mark.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** 卫星menu上item标记View是否可见 */
    private boolean isSatelliteMenuMarkVisible() {
        if(mStatelliteMenu != null) {
            View mark = mStatelliteMenu.findViewById(R.id.iv_action_mark);
            return mark.getVisibility() == View.VISIBLE;
        }
        return false;
    }

    /**
     * Final, so subclasses name their page for statistics only through getStatisticsTitle.
     */
    @Override
    public final String getPagerStatistics() {
        return getStatisticsTitle();
    }

    public abstract String getStatisticsTitle();

    public void setClickEvent(String clickno) {
        // A null or empty click number records nothing.
        if(!TextUtils.isEmpty(clickno)) {
            StatisticsTools.setClickEvent(clickno);
        }
    }

    @Override
    public void onSuningEvent(ExitAppEvent event) {
        // 0 matches none of the source values checked in finish before the activity closes.
        mSource = 0;
        finish();
    }

    // ///
    // **************** 统一网络访问入口 ****************
    // 1.提供网络加载进度显示
    // 2.若页面已销毁或正在结束，不再调用结果回调
    // 3.网络不可用提示，5秒内只提示一次
    // ///

    /**
     * 统一已经成了SNTask的接口
     */
    public final <T> void executeNetTask(SuningNetTask<T> task) {
        // When offline the task is neither executed nor given listeners, and a null task is
        // ignored without a toast.
        if(!isNetworkAvailable()) {
            showNetworkErrorToast();
        } else if(task != null) {
            // Shared listeners: the result listener drops output once the activity is finishing,
            // and the lifecycle callbacks show and hide the loading dialog.
            task.setOnResultListener(mNetResultLitener);
            task.setLifecycleCallbacks(mTaskLifecycleCallbacks);
            task.execute();
        }
    }

    /**
     * 网络不可用提示，5秒内只提示一次
     */
    public void showNetworkErrorToast() {
        // The static flag is cleared after one toast and set again 5 s later by a Handler on the
        // calling thread's looper. Example: failures at 0 s and 2 s give one toast, and a failure
        // at 6 s gives a second.
        if(NET_NOT_CONNECT_TOAST_ENABLED) {
            SuningToast.showMessage(R.string.network_withoutnet);
            NET_NOT_CONNECT_TOAST_ENABLED = false;
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    NET_NOT_CONNECT_TOAST_ENABLED = true;
                }
            }, TOAST_INTERVAL);
        }
    }

    /**
     * 网络异步加载完成回调, 注意：若当前Activity已销毁或正在结束，则会丢弃本次结果
     * 
     * @param task
     * @param result
     */
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {

    }

    /**
     * Only results of JSON tasks reach onNetResult; other task types get no callback, and nothing
     * is delivered after isFinishing turns true.
     */
    private SuningNetTask.OnResultListener mNetResultLitener = new SuningNetTask.OnResultListener() {

        @Override
        @SuppressWarnings("unchecked")
        public <T> void onResult(final SuningNetTask<T> task, final SuningNetResult data) {
            if(!isFinishing()) {
                if(task instanceof SuningJsonTask) {
                    onNetResult((SuningJsonTask) task, data);
                }
            }
        }
    };

    private SuningNetTask.LifecycleCallbacks mTaskLifecycleCallbacks = new SuningNetTask.LifecycleCallbacks() {

        @Override
        public <T> void onStart(SuningNetTask<T> task) {
            // Loading type 0 means no dialog; any other value shows one, cancelable as the task
            // says.
            int loadingType = task.getLoadingType();
            if(loadingType != 0) {
                // 显示Loading框
                showLoadingView(task.isLoadingCancelable());
            }
        }

        @Override
        public <T> void onCanceled(SuningNetTask<T> task) {
            hideLoadingView();
        }

        @Override
        public <T> void onFinished(SuningNetTask<T> task) {
            // Cancellation always hides the dialog, but on finishing a type 2 task leaves it up,
            // so that caller must call hideLoadingView itself.
            if(task.getLoadingType() != 2) {
                hideLoadingView();
            }
        }
    };

    // ********************************************************

    public void showLoadingView() {
        showLoadingView(true);
    }

    /**
     * The one-argument form is always used; the no-argument form passes true.
     */
    public void showLoadingView(boolean cancelable) {
        if(!isFinishing()) {
            // One controller per activity, reused for every show; its back handling matches the
            // header back arrow.
            if(mLoadingController == null) {
                mLoadingController = new LoadingDialog.Controller();
                mLoadingController.setOnBackPressedListener(new LoadingDialog.OnBackPressedListener() {

                    @Override
                    public void onBackPressed() {
                        if(!onBackKeyPressed()) {
                            finish();
                        }
                    }
                });
            }

            mLoadingController.getLoadingDialg().setCancelable(cancelable);
            // Shown only while no dialog queue exists, meaning state has not been saved since the
            // last resume; otherwise only the cancelable flag is updated.
            if(mDialogList == null && !isFinishing()) {
                mLoadingController.show(getFragmentManager());
            }
        }
    }

    public void hideLoadingView() {
        // Does nothing before the first showLoadingView has created the controller.
        if(mLoadingController != null) {
            mLoadingController.dismiss();
        }
    }

    /** 登录监听队列 */
    private List<LoginListener> mLoginListenerList;

    /**
     * 去登录，无监听。
     */
    public synchronized void gotoLogin() {
        // All three overloads are synchronized and end in the three-argument form.
        gotoLogin(null);
    }

    /**
     * 去登录，若{@code LoginListener#onLoginResult(int)} 结果回调执行再登录，否则执行取消登录
     * 
     * @param loginListener
     */
    public synchronized void gotoLogin(LoginListener loginListener) {
        gotoLogin(loginListener, null);
    }

    /**
     * 
     * @param loginListener 登陆后行为接口
     * @param loginId 若设置，可控制登录展示界面，直接到达设置的登录方式，如：直接展示到"账号登录"
     */
    public synchronized void gotoLogin(LoginListener loginListener, String loginId) {
        // The list is created empty on the first call, so this branch only adds when earlier
        // listeners are still waiting and the user is logged out. Equal listeners are kept once,
        // and a null listener may be stored but is skipped on dispatch.
        if(mLoginListenerList == null) {
            mLoginListenerList = new ArrayList<LoginListener>();
        } else if(!mLoginListenerList.isEmpty() && !isLogin()) {
            if(!mLoginListenerList.contains(loginListener)) {
                mLoginListenerList.add(loginListener);
            }
        }

        // Only when logged out is the listener queued and the login page opened. When logged in,
        // it gets result 1 at once and is not queued.
        if(!isLogin()) { // 未登录则登录页登录，否则直接回调结果
            if(!mLoginListenerList.contains(loginListener)) {
                mLoginListenerList.add(loginListener);
            }
            // The loginId extra is set only when non-empty, so the login page otherwise opens on
            // its default method.
            Intent i = new Intent(this, LoginActivity.class);
            if(!TextUtils.isEmpty(loginId)) {
                i.putExtra("loginId", loginId);
            }
            startActivity(i);
        } else {
            if(loginListener != null) {
                // Result code 1 is the same code the login event handler sends when the user is
                // logged in.
                loginListener.onLoginResult(1);
            }
        }
    }

    @Override
    public void onSuningEvent(UserEvent userEvent) {
        // Only login events with waiting listeners are handled. The code is 1 when now logged in,
        // else 3, and the list is cleared so each listener is answered once. Example: A and B
        // queued while logged out, then a successful login calls both with 1.
        if(userEvent.getEventType() == UserEvent.TYPE_LOGIN && mLoginListenerList != null && !mLoginListenerList.isEmpty()) {
            int rc = isLogin() ? 1 : 3;

            for(LoginListener listener : mLoginListenerList) {
                if(listener != null) {
                    listener.onLoginResult(rc);
                }
            }
            mLoginListenerList.clear();
        }
    }

    public boolean isLogin() {
        UserService service = getUserService();
        // With no user service registered, the user counts as logged out.
        return service != null ? service.isLogin() : false;
    }

    public SuningService getService(String alias) {
        // Services come from the application singleton by alias; the typed getters below cast the
        // result, so a service of the wrong type throws ClassCastException.
        return LoginApplication.getInstance().getService(alias);
    }

    public UserService getUserService() {
        return (UserService) getService("user");
    }

    public DeviceInfoService getDeviceInfoService() {
        return (DeviceInfoService) getService("device_info");
    }

    public LocationService getLocationService() {
        return (LocationService) getService("location");
    }

    public SaleService getSaleService() {
        return (SaleService) getService("SALE");
    }

    public int getScreenWidth() {
        // Assumes the device info service is registered; screen height and city id likewise assume
        // their services exist.
        return getDeviceInfoService().getScreenWidth(this);
    }

    public int getScreenHeight() {
        return getDeviceInfoService().getScreenHeight(this);
    }

    public String getCityId() {
        return getLocationService().getCityB2CCode();
    }

    public boolean isNetworkAvailable() {
        NetConnectService netService = (NetConnectService) getService("net_connect");
        // Assumes the network service is registered; the result decides whether executeNetTask
        // runs anything.
        return netService.isNetworkAvailable();
    }

    public void displayAlertMessag(int msgId) {
        displayAlertMessag(getText(msgId));
    }

    public void displayAlertMessag(CharSequence msg) {
        // Single-button alerts: one right button with no listener of its own, not cancelable,
        // shown through showDialog so they queue after a state save.
        SuningDialogFragment dialog = new CustomDialog.Builder().setMessage(msg).setRightButton(getString(R.string.pub_confirm), null)
            .setCancelable(false).create();

        showDialog(dialog);
    }

    public void displayAlertMessag(CharSequence msg, CharSequence btnText) {
        SuningDialogFragment dialog = new CustomDialog.Builder().setMessage(msg).setRightButton(btnText, null).setCancelable(false).create();

        showDialog(dialog);
    }

    public void displayAlertMessag(CharSequence msg, CharSequence btnText, View.OnClickListener btnClickListener) {
        SuningDialogFragment dialog = new CustomDialog.Builder().setMessage(msg).setRightButton(btnText, btnClickListener).setCancelable(false).create();

        showDialog(dialog);
    }

    public void displayDialog(CharSequence title, CharSequence msg, CharSequence leftBtnText, View.OnClickListener leftClickListener,
        CharSequence rightBtnText, View.OnClickListener rightClickListener) {
        // The short form makes the two-button dialog not cancelable.
        displayDialog(title, msg, false, leftBtnText, leftClickListener, rightBtnText, rightClickListener);
    }

    public void displayDialog(CharSequence title, CharSequence msg, boolean cancelable, CharSequence leftBtnText, View.OnClickListener leftClickListener,
        CharSequence rightBtnText, View.OnClickListener rightClickListener) {
        SuningDialogFragment dialog = new CustomDialog.Builder().setTitle(title).setMessage(msg).setLeftButton(leftBtnText, leftClickListener)
            .setRightButton(rightBtnText, rightClickListener).setCancelable(cancelable).create();

        showDialog(dialog);
    }

    public void displayDialog(CharSequence title, CharSequence msg, boolean cancelable, CharSequence leftBtnText, int lefeBgColorResId,
        View.OnClickListener leftClickListener, CharSequence rightBtnText, int rightBgColorResId, View.OnClickListener rightClickListener) {
        // Same two-button dialog, plus a background color resource for each button.
        SuningDialogFragment dialog = new CustomDialog.Builder().setTitle(title).setMessage(msg)
            .setLeftButton(leftBtnText, lefeBgColorResId, leftClickListener).setRightButton(rightBtnText, rightBgColorResId, rightClickListener)
            .setCancelable(cancelable).create();

        showDialog(dialog);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 加载header标题字体颜色
        if(!TextUtils.isEmpty(LoginApplication.getInstance().getTitleTextColor())) {
            setHeaderTitleTextColor(Color.parseColor(LoginApplication.getInstance().getTitleTextColor()));
        }

        if(LoginApplication.getInstance().getHeaderBackActionImageResource() > 0) {
            setHeaderBackActionImageResource(LoginApplication.getInstance().getHeaderBackActionImageResource());
        }

        if(LoginApplication.getInstance().getHeaderBackgroundResource() > 0) {
            setHeaderBackgroundResource(LoginApplication.getInstance().getHeaderBackgroundResource());
        }

        // Dialogs queued while state was saved are shown now in request order, and the list is set
        // to null so showDialog shows at once again until the next onSaveInstanceState.
        if(mDialogList != null) {
            for(SuningDialogFragment dialog : mDialogList) {
                dialog.show(getFragmentManager(), dialog.getName());
            }
            mDialogList.clear();
            mDialogList = null;
        }

        // After the dialog queue is flushed, so the security dialog shows at once instead of being
        // queued.
        checkIsAutoLoginFail();

        updatePopupMenu();
    }

    @Override
    protected void onDestroy() {
        // The flag is set before unregistering, so events or results arriving during teardown see
        // isFinishing as true.
        isDestroyed = true;
        EventBusProvider.unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean isFinishing() {
        // True after onDestroy or whenever the platform reports finishing.
        return isDestroyed || super.isFinishing();
    }

    protected void checkIsAutoLoginFail() {
        // A nonzero stored fail type shows its dialog once; type and URL are then reset to 0 and
        // empty so the next resume does not show it again.
        int secureType = SuningSP.getInstance().getPreferencesVal("sucureType", 0);

        if(secureType != 0) {
            String secureUrl = SuningSP.getInstance().getPreferencesVal("sucureUrl", "");
            showErrorDialog(secureUrl, secureType);
            SuningSP.getInstance().putPreferencesVal("sucureType", 0);
            SuningSP.getInstance().putPreferencesVal("sucureUrl", "");
        }
    }

    private void showErrorDialog(String secureUrl, final int failType) {
        CharSequence posText = "";
        CharSequence negText = "";
        CharSequence content = "";
        // Types 1 and 2 choose their texts; any other nonzero type shows the dialog with empty
        // texts.
        if(failType == 1) {
            posText = getText(R.string.secure_check_dialog_confirm);
            negText = getText(R.string.secure_check_dialog_cancel);
            content = getText(R.string.dialog_msg_go2secure_check);

        } else if(failType == 2) {
            // 帐户异常
            posText = getText(R.string.logon_fail_dialog_confirmbtn_hint);
            negText = getText(R.string.app_dialog_cancel);
            content = getText(R.string.logon_fail_dialog_content_hint);
        }
        // The cancel button's listener has an empty body.
        View.OnClickListener negListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        View.OnClickListener posListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击"确定"时打开安全验证页面
                final LoginBaseIntent intent = new LoginBaseIntent(LoginBaseActivity.this);
                // The confirm button opens the stored security URL in a web view.
                intent.toWebview(secureUrl);
            }
        };
        // No title and not cancelable; the cancel text goes on the left button, the confirm text
        // on the right.
        displayDialog(null, content, negText, negListener, posText, posListener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Fragment transactions after onSaveInstanceState throw IllegalStateException, so a
        // non-null list makes showDialog queue and showLoadingView skip showing until onResume.
        mDialogList = new ArrayList<SuningDialogFragment>();
    }

    public void showDialog(SuningDialogFragment dialog) {
        // Dialogs requested while finishing or after destruction are dropped; otherwise they are
        // queued or shown, depending on whether state was saved.
        if(!isFinishing()) {
            if(mDialogList != null) {
                mDialogList.add(dialog);
            } else {
                dialog.show(getFragmentManager(), dialog.getName());
            }
        }
    }

    public void displayToast(int msgId) {
        displayToast(getText(msgId));
    }

    public void displayToast(CharSequence msg) {
        // Both toast overloads use the shared toast helper, which is not limited by the network
        // toast interval.
        SuningToast.showMessage(msg);
    }

    public void onSuningEvent(MessageEvent msgEvent) {
        // A message event refreshes the unread mark on the header menu and logs the current count.
        updatePopupMenu();
        SuningLog.i("---MessageEvent act---", "" + getUserService().unreadMsgNum);
    }

    private void updatePopupMenu() {
        // -1 means the count has not been loaded; it then comes from preferences, default 0. The
        // mark shows only when the count is above 0 and the user is logged in: 3 unread while
        // logged out stays hidden. All calls assume the user service exists.
        if(getUserService().unreadMsgNum == -1) {
            getUserService().unreadMsgNum = SuningSP.getInstance().getPreferencesVal("unread_msg_total", 0);
        }
        int num = getUserService().unreadMsgNum;
        setSatelliteMenuMarkVisible(num > 0 && getUserService().isLogin());
        SuningLog.i("---msg num updatePopupMenu activity---", "" + getUserService().unreadMsgNum);
    }
}

/*
 * Shows the member's "mine" page: a membership card, counters and badges, and entry points that
 * open other screens, most of them only after login. onCreateView builds the views, draws cached
 * profile data with setData, then loadData sends requests through the shared SquareAppController.
 * Before each request the controller is handed this fragment's CallbackHandler. Replies come back
 * as Messages: CallbackHandler handles profile, points, message-list and count results itself and
 * forwards every other code to handleMessage. The IS_LOGIN preference is read afresh in setData,
 * onResume, onClick and the visibility callbacks. It decides which state is drawn and whether a
 * tap opens LoginActivity instead of the target screen.
 */
package com.mivaro.plaza.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.framework.application.App;
import com.mivaro.framework.base.IMBaseFragment;
import com.mivaro.framework.image.AsyncImageLoader;
import com.mivaro.framework.utils.LogUtil;
import com.mivaro.framework.utils.NetUtils;
import com.mivaro.plaza.R;
import com.mivaro.plaza.cache.CacheData;
import com.mivaro.plaza.config.Configs;
import com.mivaro.plaza.config.Constants;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.control.SquareAppController;
import com.mivaro.plaza.entity.MsgPushBean;
import com.mivaro.plaza.entity.MyCount;
import com.mivaro.plaza.entity.PersonalInfo;
import com.mivaro.plaza.entity.SquareInfo;
import com.mivaro.plaza.utils.ImmersedStatusbarUtils;
import com.mivaro.plaza.utils.Utils;
import com.mivaro.plaza.utils.ZxingUtil;
import com.mivaro.plaza.view.CircleImageView;
import com.mivaro.plaza.view.TopbarView;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Every view registered in initView shares this class as its click listener, so onClick dispatches
 * on the view id.
 */
public class MineFragment extends IMBaseFragment implements
        View.OnClickListener {

    /**
     * Created on the first QR tap for a logged-in member and kept afterwards, so its layout is
     * inflated once and later taps only redraw the code image.
     */
    private PopupWindow popupWindow;
    private ImageView memberLevel;
    private TextView memberName;

    private Context mContext;
    private CircleImageView headAvatar;
    private TextView integralTv;
    private TextView UnUsedCouponTv;// 未使用的运费券
    private TextView myMessageTv;
    private TextView tvMyPanicNum; // 我的抢购数量
    private TextView tvMyBuyingNum; // 我的订购数量
    private TextView tvMyRegNum; //  活动报名数量
    private TextView tvMemberNo;
    private RelativeLayout headLayout;
    private TextView loginRegiste;
    /**
     * Snapshot taken from CacheData by setData in the logged-in state; onClick reads its custNum
     * and URLs, so it stays null until setData has run while logged in.
     */
    private PersonalInfo personalInfo;
    /**
     * Plaza code re-read from preferences before each batch of requests, falling back to "E002"
     * when none is stored.
     */
    private String plazaId = "";
    /**
     * A CallbackHandler holding this fragment weakly; created in onCreateView and passed to the
     * controller before every request so replies arrive on it.
     */
    private Handler mHandler;
    /**
     * Last point total delivered by REQUEST_MY_INTEGRAL_SUCCESS, which overwrites the value
     * setData took from the profile.
     */
    private String totalPoint = "";
    private ImageView ivMemberSignTips;
    /**
     * Today's date as yyyy-MM-dd, computed in onResume and stored by the sign-in tap so the next
     * onResume can hide the sign tip.
     */
    private String toDay;
    private ImageView ivMyCard;
    private RelativeLayout mRLayoutTopView;
    private TextView tvParkCoupon; //  停车券

    private TopbarView mTopbarView;
    /**
     * Local message code posted after logout; CallbackHandler handles it by switching the host
     * activity to its home pager.
     */
    private static final int MSG_SWITCH_HOME_PAGER = 1012;
    /**
     * Filled only after REQUEST_SQUARE_INFO_SUCCESS; the club-card tap reads its rightsUrl and
     * skips it while this is still null.
     */
    private SquareInfo squareInfo;// 存储返回的广场数据

    /**
     * Receives every code CallbackHandler's switch does not handle itself, so the plaza, login,
     * square-info and logout replies land here. The returned false is not read by that delegation.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case HttpType.MSG_SWITCH_PLAZA:
                // A plaza switch reloads square info, unread count, counters and points for the
                // newly stored PLAZA_CODE.
                loadData();
                break;
            case HttpType.REQUEST_PLAZA_LOGIN_SUCCESS:
                setData();
                break;
            case HttpType.REQUEST_SQUARE_INFO_FAIL:
                // Failure replies carry their text in a Bundle under "errorMsg"; a missing key
                // gives an empty string, which still shows an empty toast.
                Bundle bundle = (Bundle) msg.obj;
                String errorMsg = bundle.getString("errorMsg", "");
                // The reply can arrive after the host activity started finishing, so the toast is
                // shown only while it is alive.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                }
                break;
            case HttpType.REQUEST_LOGOUT_FAIL:
                displayToast(getString(R.string.quit_fail));
                break;
            case HttpType.REQUEST_SQUARE_INFO_SUCCESS:
                // The controller stores the result in CacheData, and only the cached copy is read
                // here; onClick later uses it for the member-rights URL.
                squareInfo = CacheData.getSquareInfo();
                break;
            // 登出注销
            case HttpType.REQUEST_LOGOUT_SUCCESS:
                // Logout stops statistics, drops the cached profile and redraws. setData shows
                // whichever state the IS_LOGIN preference now holds. A delayed
                // MSG_SWITCH_HOME_PAGER, handled 200 ms later by CallbackHandler, moves the host
                // to its home pager.
                CloudytraceStatisticsProcessor.onPause(getContext());
                CacheData.setPersonalInfo(null);
                setData();
                // 切换首页
                mHandler.sendEmptyMessageDelayed(MSG_SWITCH_HOME_PAGER, 200L);

                // Closes a settings screen still on the back stack, through the static instance it
                // exposes, before the login screen is opened on top.
                if (SettingActivity.instance != null) {
                    SettingActivity.instance.finish();
                }

                startActivity(new Intent(mContext, LoginActivity.class));
                break;

            default:
                break;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the container are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.fragment_mine_new_two, null);
        mContext = getActivity();
        // Must exist before loadData, which hands it to the controller; otherwise replies to the
        // first requests would have no target.
        mHandler = new CallbackHandler(this);
        initView(view);
        ImmersedStatusbarUtils.setStatusBarColor(getActivity(), mRLayoutTopView, true);
        // The cached state is drawn first so the page is filled at once; loadData's replies then
        // update the counters and badges in place.
        setData();
        loadData();
        return view;
    }

    /**
     * Looks up every view this fragment updates later and registers this fragment as the click
     * listener on each tappable area.
     */
    private void initView(View view) {
        mRLayoutTopView = view.findViewById(R.id.rLayout_my_topView);
        loginRegiste = view.findViewById(R.id.login_or_registe);
        headLayout = view.findViewById(R.id.login_state_layout);
        ivMyCard = view.findViewById(R.id.iv_my_card);
        {//  二维码相关 二维码
            view.findViewById(R.id.view_open_qrcode)
                    .setOnClickListener(this);
            memberName = view.findViewById(R.id.member_name);
            memberLevel = view.findViewById(R.id.member_level_icon);
            tvMemberNo = view.findViewById(R.id.tv_member_no);
            headAvatar = view.findViewById(R.id.head_pic);
        }
        {//  会员卡相关
            view.findViewById(R.id.my_club_card_layout)
                    .setOnClickListener(this);
            integralTv = view.findViewById(R.id.my_club_card_integral);
            ivMemberSignTips = view.findViewById(R.id.member_sign_tips);
        }
        {//  停车券、停车券数量,未使用的运费券

            tvParkCoupon = view.findViewById(R.id.tv_parking_coupon);// 停车券
            UnUsedCouponTv = view.findViewById(R.id.my_ticket_count);// 运费券
        }
        myMessageTv = view.findViewById(R.id.tv_member_message);// 我的消息
        {
            tvMyPanicNum = view.findViewById(R.id.tv_my_panic_num); // 我的抢购数量
            tvMyBuyingNum = view.findViewById(R.id.tv_my_buying_num); // 我的订购数量
            // The order and registration badges start hidden and appear only when
            // REQUEST_MY_COUNT_SUCCESS reports a non-zero count.
            tvMyBuyingNum.setVisibility(View.GONE);
            tvMyRegNum = view.findViewById(R.id.tv_my_reg_num); //  报名活动数量
            tvMyRegNum.setVisibility(View.GONE);
            view.findViewById(R.id.lLayout_my_panic_num).setOnClickListener(this);
        }
        view.findViewById(R.id.my_focus_layout).setOnClickListener(this);
        view.findViewById(R.id.my_apply_layout).setOnClickListener(this);
        view.findViewById(R.id.my_queue_layout).setOnClickListener(this);
        {
            view.findViewById(R.id.lLayout_cloud_diamond).setOnClickListener(this); //云豆
            view.findViewById(R.id.lLayout_parking_coupon).setOnClickListener(this); //停车券
            view.findViewById(R.id.my_ticket_package_layout).setOnClickListener(this); // 运费券
        }
        view.findViewById(R.id.my_buying_record_layout).setOnClickListener(this);
        view.findViewById(R.id.my_exchange_record_layout).setOnClickListener(this);
        view.findViewById(R.id.my_message_layout).setOnClickListener(this);
        view.findViewById(R.id.me_sign_layout).setOnClickListener(this);
        view.findViewById(R.id.my_about).setOnClickListener(this);
        view.findViewById(R.id.my_setting_layout).setOnClickListener(this);
        view.findViewById(R.id.about_problem_suggest_layout).setOnClickListener(this);
        view.findViewById(R.id.member_qrcode).setOnClickListener(this);
        view.findViewById(R.id.my_panic_buying_layout).setOnClickListener(this);
        // The login link and the avatar are registered separately; onClick sends the avatar
        // straight to PersonalInfoActivity without a login check.
        loginRegiste.setOnClickListener(this);
        headAvatar.setOnClickListener(this);
    }

    /**
     * Draws either the logged-in card (name, level style, member number, points, coupon count,
     * avatar) or the logged-out state, chosen by the IS_LOGIN preference at call time.
     */
    private void setData() {
        boolean isLogin = App.getInstance().mPreferencesHelper
                .getBoolean(Constants.IS_LOGIN, false);
        if (isLogin) {
            // The profile is dereferenced right away, so a true IS_LOGIN flag relies on CacheData
            // already holding a profile.
            personalInfo = CacheData.getPersonalInfo();
            loginRegiste.setVisibility(View.GONE);
            headLayout.setVisibility(View.VISIBLE);
            headAvatar.setVisibility(View.VISIBLE);
            memberName.setText(personalInfo.nickName);
            {//  大 会员卡样式
                // The level code picks card background, name icon and number colour: "N" and "M"
                // get their own styles, while "L" and any other or null value share the common
                // style with number colour #ab9759.
                String level = personalInfo.level;
                if ("N".equals(level)) {
                    ivMyCard.setBackgroundResource(R.drawable.vip_extreme);
                    Drawable drawableExtreme = getResources().getDrawable(R.drawable.pic_vip_extreme);
                    // setCompoundDrawables draws a drawable within its own bounds, so the 44 x 40
                    // px bounds must be set or the icon would not appear beside the name.
                    drawableExtreme.setBounds(0, 0, 44, 40);
                    memberName.setCompoundDrawables(drawableExtreme, null, null, null);
                    tvMemberNo.setTextColor(Color.parseColor("#FFFFFF"));
                } else if ("M".equals(level)) {
                    ivMyCard.setBackgroundResource(R.drawable.vip_diamon);
                    Drawable drawableDiamon = getResources().getDrawable(R.drawable.pic_vip_diamond);
                    drawableDiamon.setBounds(0, 0, 44, 40);
                    memberName.setCompoundDrawables(drawableDiamon, null, null, null);
                    tvMemberNo.setTextColor(Color.parseColor("#333333"));
                } else if ("L".equals(level)) {
                    ivMyCard.setBackgroundResource(R.drawable.vip_common);
                    Drawable drawableCommon = getResources().getDrawable(R.drawable.pic_vip_common);
                    drawableCommon.setBounds(0, 0, 44, 40);
                    memberName.setCompoundDrawables(drawableCommon, null, null, null);
                    tvMemberNo.setTextColor(Color.parseColor("#ab9759"));
                } else {
                    // Fallback for unknown or null levels, identical to the "L" branch so a new
                    // level code still shows a card.
                    ivMyCard.setBackgroundResource(R.drawable.vip_common);
                    Drawable drawableCommon = getResources().getDrawable(R.drawable.pic_vip_common);
                    drawableCommon.setBounds(0, 0, 44, 40);
                    memberName.setCompoundDrawables(drawableCommon, null, null, null);
                    tvMemberNo.setTextColor(Color.parseColor("#ab9759"));
                }
                memberName.setVisibility(View.VISIBLE);
            }
            // Only a 10-character number is regrouped 4-4-2 with double spaces, e.g. "1234567890"
            // becomes "1234  5678  90"; any other length leaves the previous text untouched.
            if (!TextUtils.isEmpty(personalInfo.custNum) && personalInfo.custNum.length() == 10) {
                StringBuilder sBuilder = new StringBuilder(personalInfo.custNum);
                tvMemberNo.setText(String.format("%s  %s  %s",
                        sBuilder.substring(0, 4), sBuilder.substring(4, 8), sBuilder.substring(8, 10)));
            }
            int point = 0;
            try {
                // A null, empty or non-numeric point value throws NumberFormatException, which is
                // swallowed so 0 is shown; REQUEST_MY_INTEGRAL_SUCCESS may overwrite it later.
                point = Integer.parseInt(personalInfo.point);
            } catch (Exception e) {
            }
            integralTv.setText(String.format("%s", point));
            integralTv.setVisibility(View.VISIBLE);
            int myCouponCount = 0;
            try {
                myCouponCount = Integer.parseInt(personalInfo.myCouponCount);
            } catch (Exception e) {
            }
            // An unparsable or missing coupon count falls back to 0, so the field always shows a
            // number; REQUEST_MY_COUNT_SUCCESS later replaces it with the server's coupon count.
            if (myCouponCount == 0) {
                UnUsedCouponTv.setText("0");
            } else {
                UnUsedCouponTv.setText(String.valueOf(myCouponCount));
            }
            // The avatar is fetched off the main thread and set in onPostExecute on the main
            // thread; a new task starts on every setData call in the logged-in state.
            new AsyncTask<Void, Void, Drawable>() {
                @Override
                protected Drawable doInBackground(Void... params) {
                    return AsyncImageLoader.loadImageFromUrl(
                            personalInfo.hreadImgUrl, false);
                }

                @Override
                protected void onPostExecute(Drawable result) {
                    // A failed or empty download yields null, which shows the bundled default
                    // avatar instead of leaving the previous image.
                    if (result != null) {
                        headAvatar.setImageDrawable(result);
                    } else {
                        headAvatar.setImageResource(R.drawable.me_img_avatar);
                    }
                }
            }.execute();
        } else {
            // Logged-out state hides every member-only view; the card number, coupon and parking
            // text are left as they were.
            loginRegiste.setVisibility(View.VISIBLE);
            ivMemberSignTips.setVisibility(View.GONE);
            myMessageTv.setVisibility(View.GONE);
            headLayout.setVisibility(View.GONE);
            integralTv.setVisibility(View.GONE);
            tvMyBuyingNum.setVisibility(View.GONE);
            tvMyRegNum.setVisibility(View.GONE);
            memberName.setVisibility(View.GONE);
        }
    }

    /**
     * 加载广场信息、未读消息、我的相关数量和积分
     */
    private void loadData() {
        // Sends four independent requests in a row; their replies can arrive in any order, and
        // each handler updates only its own views.
        plazaId = App.getInstance().mPreferencesHelper.getString(
                Constants.PLAZA_CODE, "E002");
        // Without a network nothing is requested and the views keep whatever setData drew.
        if (NetUtils.isNetWorkAvailable(mContext)) {
            SquareAppController.getInstance().setHandler(mHandler, mContext);
            SquareAppController.getInstance().getSquareInfo(plazaId);
            loadUnreadMsgCount();
            loadAboutMineData();
            loadMyIntegral();
        }
    }

    /**
     * 加载我的相关数量：停车券、优惠券、抢购、订购、报名活动
     */
    private void loadAboutMineData() {
        String plazaCode = App.getInstance().mPreferencesHelper.getString(
                Constants.PLAZA_CODE, "E002");
        // The handler is re-registered before each request because the controller is a shared
        // singleton that other screens may have pointed elsewhere.
        SquareAppController.getInstance().setHandler(mHandler, getActivity());
        SquareAppController.getInstance().getMyCounts(plazaCode);
    }

    /**
     * 查询未读消息
     */
    private void loadUnreadMsgCount() {
        String plazaCode = App.getInstance().mPreferencesHelper.getString(
                Constants.PLAZA_CODE, "E002");
        SquareAppController.getInstance().setHandler(mHandler, getActivity());
        // The reply arrives as MSG_QUERY_LIST_SUCCESS or MSG_QUERY_LIST_FAIL in CallbackHandler;
        // only its unread count is used here, for the message badge.
        SquareAppController.getInstance().queryMsgList(plazaCode, "1", "1", "2");
    }

    /**
     * 查询我的积分
     */
    private void loadMyIntegral() {
        String plazaCode = App.getInstance().mPreferencesHelper.getString(
                Constants.PLAZA_CODE, "E002");
        SquareAppController.getInstance().setHandler(mHandler, getActivity());
        // Success arrives as REQUEST_MY_INTEGRAL_SUCCESS, whose totalPoint replaces the points
        // text.
        SquareAppController.getInstance().queryMyIntegral(plazaCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The sign-in tap stores today's yyyy-MM-dd string under IS_MEMBER_SIGN, so the tip is
        // hidden only when the stored value contains today's date; a value from an earlier day
        // shows the tip again.
        String isToDayCilck = App.getInstance().mPreferencesHelper.getString(Constants.IS_MEMBER_SIGN, "");
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        toDay = sDateFormat.format(new Date());
        if (!TextUtils.isEmpty(isToDayCilck) && isToDayCilck.contains(toDay)) {// 是否是今日点击过
            ivMemberSignTips.setVisibility(View.GONE);
        } else {
            ivMemberSignTips.setVisibility(View.VISIBLE);
        }

        boolean islogin = App.getInstance().mPreferencesHelper.getBoolean(Constants.IS_LOGIN, false);
        // On each resume a logged-in member gets fresh unread and counter values; points and
        // square info are not re-requested here.
        if (islogin) {
            loadUnreadMsgCount();
            loadAboutMineData();
        } else {
            // Same hidden state as setData's logged-out branch, applied here without a call to
            // setData.
            loginRegiste.setVisibility(View.VISIBLE);
            ivMemberSignTips.setVisibility(View.GONE);
            myMessageTv.setVisibility(View.GONE);
            headLayout.setVisibility(View.GONE);
            integralTv.setVisibility(View.GONE);
            tvMyBuyingNum.setVisibility(View.GONE);
            tvMyRegNum.setVisibility(View.GONE);
            memberName.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent serves every case; each branch sets its target class and extras and most
        // start it immediately.
        Intent intent = new Intent();
        // Read at tap time, so a logout elsewhere is honoured without redrawing the page.
        boolean isLogin = App.getInstance().mPreferencesHelper.getBoolean(Constants.IS_LOGIN, false);

        switch (v.getId()) {// 签到
            case R.id.me_sign_layout:
                if (!isLogin) {
                    intent.setClass(mContext, LoginActivity.class);
                } else {
                    intent.setClass(mContext, UnifyWebViewActivity.class);
                    intent.putExtra("loadUrl", Configs.urlMineSign);
                    // Saving today's date here is what lets onResume hide the sign tip until the
                    // date changes.
                    App.getInstance().mPreferencesHelper.setString(Constants.IS_MEMBER_SIGN, toDay);
                }
                startActivity(intent);
                break;
            // 登陆
            case R.id.login_or_registe:
                // Only this login entry tags the intent with "fromFlag"; the login redirects from
                // other taps carry no such extra.
                intent.putExtra("fromFlag", "meactivity");
                intent.setClass(mContext, LoginActivity.class);
                startActivity(intent);
                break;
            // 编辑/查看个人资料
            case R.id.head_pic:
                intent.setClass(mContext, PersonalInfoActivity.class);
                startActivity(intent);
                break;
            // 会员码
            case R.id.member_qrcode:
                if (!isLogin) {
                    intent.setClass(mContext, LoginActivity.class);
                } else {
                    // The member number is added only when a profile is loaded; the QR screen is
                    // still opened without it.
                    if (personalInfo != null) {
                        intent.putExtra("custNum", personalInfo.custNum);
                    }
                    intent.setClass(mContext, QrcodeShowActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.lLayout_cloud_diamond://云豆
                if (!isLogin) {
                    intent.setClass(mContext, LoginActivity.class);
                } else {
                    intent.setClass(mContext, IntegralDetailActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.lLayout_parking_coupon://停车券
                if (!isLogin) {
                    intent.setClass(mContext, LoginActivity.class);
                } else {
                    intent.setClass(mContext, MyParkingCouponActvity.class);
                }
                startActivity(intent);
                break;
            case R.id.my_ticket_package_layout:// 我的优惠券
                if (!isLogin) {
                    intent.setClass(mContext, LoginActivity.class);
                } else {
                    intent.setClass(mContext, MyCouponBagActvity.class);
                }
                startActivity(intent);
                // The click-event code is recorded after the screen is started, whatever the login
                // state.
                setClickEvent("293001007");
                break;
            case R.id.my_club_card_layout:// 我的会员卡
                if (!isLogin) {
                    intent.setClass(mContext, LoginActivity.class);
                } else {
                    // The rights URL is added only once square info has arrived; the title is
                    // always set.
                    if (squareInfo != null && squareInfo.rightsUrl != null) {
                        intent.putExtra("loadUrl", squareInfo.rightsUrl);
                    }
                    intent.putExtra("title", "会员权益");
                    intent.setClass(mContext, UnifyWebViewActivity.class);
                }
                startActivity(intent);
                setClickEvent("293001005");
                break;
            case R.id.my_buying_record_layout: // 我的购买记录
                if (!isLogin) {
                    intent.setClass(mContext, LoginActivity.class);
                } else {
                    intent.setClass(mContext, MyShoppingListActivity.class);
                }
                startActivity(intent);
                setClickEvent("293001008");
                break;
            case R.id.my_panic_buying_layout://我的抢购
                if (!isLogin) {
                    intent.setClass(mContext, LoginActivity.class);
                } else {
                    // Reads the profile without a null check, so this branch relies on setData
                    // having loaded personalInfo while logged in.
                    intent.putExtra("custNum", personalInfo.custNum);
                    intent.setClass(mContext, MyPanicBuyingActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.my_queue_layout:// 待取号
                if (!isLogin) {
                    intent.setClass(mContext, LoginActivity.class);
                } else {
                    intent.setClass(mContext, MyNumberTakeActivity.class);
                }
                startActivity(intent);
                setClickEvent("293001006");
                break;
            case R.id.my_exchange_record_layout: // 我的兑换记录
                if (!isLogin) {
                    intent.setClass(mContext, LoginActivity.class);
                } else {
                    intent.setClass(mContext, UnifyWebViewActivity.class);
                    // The web page address comes from the cached profile, so it reflects the last
                    // profile fetch.
                    intent.putExtra("loadUrl", personalInfo.myExchangeUrl);
                }
                startActivity(intent);
                setClickEvent("293001004");
                break;
            case R.id.my_focus_layout: // 我的收藏
                if (!isLogin) {
                    intent.setClass(mContext, LoginActivity.class);
                } else {
                    intent.setClass(mContext, UnifyWebViewActivity.class);
                    intent.putExtra("loadUrl", personalInfo.myAttentionUrl);
                }
                startActivity(intent);
                setClickEvent("293001001");
                break;
            case R.id.my_apply_layout: // 我的报名
                if (!isLogin) {
                    intent.setClass(mContext, LoginActivity.class);
                } else {
                    intent.setClass(mContext, UnifyWebViewActivity.class);
                    intent.putExtra("loadUrl", personalInfo.myRegUrl);
                }
                startActivity(intent);
                setClickEvent("293001002");
                break;
            case R.id.about_problem_suggest_layout:// 我的建议,问题反馈
                if (!isLogin) {
                    intent.setClass(getActivity(), LoginActivity.class);
                } else {
                    intent.setClass(getActivity(), ProblemAndAdviceActivity.class);
                }
                startActivity(intent);
                setClickEvent("293001014");
                break;
            case R.id.my_about: // 关于
                intent.setClass(mContext, AboutActivity.class);
                startActivity(intent);
                setClickEvent("291001003");
                break;
            case R.id.my_setting_layout://设置
                intent.setClass(mContext, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.my_message_layout:// 我的消息
                // The message list opens for logged-in members, otherwise the login screen; the
                // click event is recorded in both cases.
                if (isLogin) {
                    intent = new Intent(mContext, MsgListActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                }
                setClickEvent("293001003");
                break;
            case R.id.view_open_qrcode:// 打开二维码
                // The code can be drawn only for a logged-in member whose profile has a non-empty
                // number; anyone else is sent to login.
                if (isLogin && personalInfo != null
                        && (personalInfo != null && !TextUtils.isEmpty(personalInfo.custNum))) {
                    // The first tap builds the popup, later taps redraw the code for the current
                    // number, so a changed member number is picked up.
                    if (popupWindow == null) {
                        initPopupWindow(personalInfo.custNum);
                    } else {
                        refreshPopupWindow(personalInfo.custNum);
                    }
                    // showAtLocation needs a live window, so the popup is shown only while the
                    // host activity is not finishing.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        popupWindow.showAtLocation(getActivity().getWindow()
                                .getDecorView(), Gravity.CENTER, 0, 0);
                    }
                } else {
                    // The break here skips the window dimming below, which belongs only to the
                    // popup path.
                    intent.setClass(mContext, LoginActivity.class);
                    startActivity(intent);
                    break;
                }
                // Dims and lowers the host window while the popup is open; the popup's dismiss
                // listener restores both values.
                WindowManager.LayoutParams lp = getActivity().getWindow()
                        .getAttributes();
                lp.alpha = 0.6f; //0.0-1.0
                lp.screenBrightness = 0.8f;
                getActivity().getWindow().setAttributes(lp);
                break;
            case R.id.lLayout_my_panic_num: //我的抢购
                if (!isLogin) {
                    intent.setClass(mContext, LoginActivity.class);
                } else {
                    intent.putExtra("custNum", personalInfo.custNum);
                    intent.setClass(mContext, MyPanicBuyingActivity.class);
                }
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化二维码弹窗
     */
    private void initPopupWindow(final String custNum) {
        // Builds the QR popup once: draws custNum as a 200 x 200 code, sizes the window from the
        // screen width, and restores the host window on dismiss.
        View view = getActivity().getLayoutInflater().inflate(R.layout.popwindow_qrcode_show, null);
        ImageView ivQrCode = view.findViewById(R.id.iv_qr_code);
        // The bitmap size is fixed at 200 x 200 px; the ImageView scales it to the popup's size.
        Bitmap bitmap = ZxingUtil.createQRImage(custNum, 200, 200);
        ivQrCode.setImageDrawable(new BitmapDrawable(bitmap));
        // Width is screen width minus 100 dp and height screen width minus 75 dp, so the popup is
        // slightly taller than wide, e.g. 1080 px wide at 3x density gives 780 x 855 px.
        popupWindow = new PopupWindow(view, App.mWidth - Utils.dip2px(mContext, 100.0F),
                App.mWidth - Utils.dip2px(mContext, 75.0F));

        // 点击外面的控件也可以使得PopUpWindow dimiss
        popupWindow.setOutsideTouchable(true);
        // A fully transparent background is set so the popup shows no frame and, with outside
        // touch enabled, a tap outside closes it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Focusable lets the back key dismiss the popup, which also runs the dismiss listener that
        // restores the window.
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // 恢复窗口透明度和亮度
                WindowManager.LayoutParams lp = getActivity().getWindow()
                        .getAttributes();
                // Undoes the dimming applied in onClick.
                lp.alpha = 1f;
                // -1 removes the brightness override so the window returns to the system
                // brightness.
                lp.screenBrightness = -1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
    }

    private void refreshPopupWindow(final String custNum) {
        // Regenerates the code for the given number and reuses the existing popup views; does
        // nothing if the popup was never built.
        if (popupWindow != null) {
            ImageView ivQrCode = popupWindow.getContentView().findViewById(R.id.iv_qr_code);
            Bitmap bitmap = ZxingUtil.createQRImage(custNum, 200, 200);
            ivQrCode.setImageDrawable(new BitmapDrawable(bitmap));
        }
    }

    //--------------------生命周期--------------------
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // When a pager makes the page visible, a logged-in member with a network gets a fresh
        // profile, square info and unread count.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            boolean isLogin = App.getInstance().mPreferencesHelper.getBoolean(Constants.IS_LOGIN, false);
            if (isLogin && NetUtils.isNetWorkAvailable(mContext)) {
                plazaId = App.getInstance().mPreferencesHelper.getString(Constants.PLAZA_CODE, "E002");
                SquareAppController.getInstance().setHandler(mHandler, mContext);
                // Success arrives as REQUEST_PERSONAL_INFO_SUCCESS, which CallbackHandler turns
                // into a setData redraw.
                SquareAppController.getInstance().getPersonalInfo(plazaId);
                SquareAppController.getInstance().getSquareInfo(plazaId);
                SquareAppController.getInstance().queryMsgList(plazaId, "1", "1", "2");
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when the page is shown again while resumed, so hiding it or a change before
        // resume sends no requests.
        if (!hidden && isResumed()) {
            boolean isLogin = App.getInstance().mPreferencesHelper.getBoolean(Constants.IS_LOGIN, false);
            if (isLogin && NetUtils.isNetWorkAvailable(mContext)) {
                loadData();
            }
        }
    }

    /**
     * Static so it holds no implicit reference to the fragment; it reaches the fragment only
     * through a weak reference.
     */
    private static class CallbackHandler extends Handler {
        /**
         * Weak, so a reply arriving after the fragment is gone does not keep it in memory.
         */
        private WeakReference<MineFragment> mReference;

        private CallbackHandler(MineFragment context) {
            mReference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies for a collected fragment are dropped here, before any view is touched.
            MineFragment context = mReference.get();
            if (null == context) {
                return;
            }
            switch (msg.what) {
                // 查询个人信息成功
                case HttpType.REQUEST_PERSONAL_INFO_SUCCESS:
                    context.setData();
                    break;
                // 查询我的积分成功
                case HttpType.REQUEST_MY_INTEGRAL_SUCCESS:
                    Bundle bd = (Bundle) msg.obj;
                    // Replaces the points text with the server total, whatever setData had parsed
                    // from the profile.
                    context.totalPoint = bd.getString("totalPoint");
                    context.integralTv.setText(context.totalPoint);
                    context.integralTv.setVisibility(View.VISIBLE);
                    break;
                // 获取消息列表成功
                case HttpType.MSG_QUERY_LIST_SUCCESS:
                    Bundle bundle1 = (Bundle) msg.obj;
                    MsgPushBean.Result msgResult = (MsgPushBean.Result) bundle1.getSerializable("msgListResult");
                    if (null != msgResult) {
                        // Unread count 0 hides the badge, 1 to 8 show the number, and 9 or more
                        // show "9+", e.g. 9 gives "9+" and 8 gives "8".
                        if (msgResult.unreadPushNum == 0) {
                            context.myMessageTv.setVisibility(View.GONE);
                        } else if (msgResult.unreadPushNum > 0 && msgResult.unreadPushNum < 9) {
                            context.myMessageTv.setText(String.valueOf(msgResult.unreadPushNum));
                            context.myMessageTv.setVisibility(View.VISIBLE);
                        } else {
                            context.myMessageTv.setText("9+");
                            context.myMessageTv.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case HttpType.MSG_QUERY_LIST_FAIL:
                    Bundle bundle2 = (Bundle) msg.obj;
                    // A failed message query only logs its error; the badge keeps its previous
                    // state.
                    LogUtil.e(MineFragment.class.getSimpleName(), "消息列表：" + bundle2.getString("errorMsg", ""));
                    break;
                // 获取我的相关数量成功
                case HttpType.REQUEST_MY_COUNT_SUCCESS:
                    Bundle bundle3 = (Bundle) msg.obj;
                    MyCount myCount = (MyCount) bundle3.getSerializable("myCountResult");
                    if (myCount != null) {
                        // Parking, coupon and flash-sale counts are always written, so a zero is
                        // shown as "0".
                        context.tvParkCoupon.setText(String.valueOf(myCount.getParkCouponCnt()));
                        context.UnUsedCouponTv.setText(String.valueOf(myCount.getCouponCnt()));
                        context.tvMyPanicNum.setText(String.valueOf(myCount.getMyPromotionNum()));
                        // Unlike the other counts, order and registration badges are hidden at
                        // zero rather than showing "0".
                        if (myCount.getMyOrderCnt() == 0) {
                            context.tvMyBuyingNum.setVisibility(View.GONE);
                        } else {
                            context.tvMyBuyingNum.setText(String.valueOf(myCount.getMyOrderCnt()));
                            context.tvMyBuyingNum.setVisibility(View.VISIBLE);
                        }

                        if (myCount.getMyRegActivityCnt() == 0) {
                            context.tvMyRegNum.setVisibility(View.GONE);
                        } else {
                            context.tvMyRegNum.setText(String.valueOf(myCount.getMyRegActivityCnt()));
                            context.tvMyRegNum.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                // 获取我的相关数量失败
                case HttpType.REQUEST_MY_COUNT_FAIL:
                    // A counter failure toasts the error and hides the sign tip and both count
                    // badges; the other counters keep their old values.
                    Bundle bundle4 = (Bundle) msg.obj;
                    context.displayToast(bundle4.getString("errorMsg", ""));
                    context.ivMemberSignTips.setVisibility(View.GONE);
                    context.tvMyBuyingNum.setVisibility(View.GONE);
                    context.tvMyRegNum.setVisibility(View.GONE);
                    break;
                // The host must be a MainActivity; the cast fails for any other host, and the
                // message is posted only after logout.
                case MSG_SWITCH_HOME_PAGER:
                    ((MainActivity) context.getActivity()).switchHomePager();
                    break;
                default:
                    // Every other code, including square-info, plaza, login and logout replies, is
                    // passed on to the fragment's own handleMessage.
                    context.handleMessage(msg);
                    break;
            }
        }
    }
}

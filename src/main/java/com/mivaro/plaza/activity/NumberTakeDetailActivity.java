/*
 * Shows one store's detail page with its waiting-table queue and lets the user take or cancel a
 * queue number. initViews reads the StoreInfo from the launching intent and the account and plaza
 * code from preferences, and builds the list with a header and a footer. setContentData then
 * creates the countdown timer and issues the first load. Every network call registers mHandler
 * with the SquareAppController singleton, and results come back as messages that either show an
 * error toast or, for store detail, go to setData, which fills the views and picks the take,
 * cancel or notice controls. Take and cancel successes trigger a fresh detail load, and storeInfos
 * holds the last loaded detail that those actions need.
 */
package com.mivaro.plaza.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.framework.application.App;
import com.mivaro.framework.utils.NetUtils;
import com.mivaro.plaza.R;
import com.mivaro.plaza.adapter.WaitTableAdapter;
import com.mivaro.plaza.config.Constants;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.control.SquareAppController;
import com.mivaro.plaza.entity.StoreDetailInfo;
import com.mivaro.plaza.entity.StoreInfo;
import com.mivaro.plaza.entity.StoreQueueDetail;
import com.mivaro.plaza.utils.DesUtil;
import com.mivaro.plaza.utils.ImmersedStatusbarUtils;
import com.mivaro.plaza.view.CommonDialog;
import com.mivaro.plaza.view.EmptyView;
import com.mivaro.plaza.view.PersonalNumDialog;
import com.mivaro.plaza.view.RatingBarView;
import com.mivaro.plaza.view.TopbarView;
import com.mivaro.plaza.view.pullfresh.PullToRefreshBase;
import com.mivaro.plaza.view.pullfresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NumberTakeDetailActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshListView mListView;
    private View headerView;
    private View footerView;
    private TopbarView mTopbarView;
    private ImageView logoImgIv;
    private TextView tableTypeTipTv;
    private TextView waitNumTipTv;
    private TextView waitTimeTipTv;
    private TextView storeState;
    private TextView currentDistanceTv;
    private TextView limitDistanceTv;
    private TextView storeTipTv;
    private TextView storeAdressTv;
    private TextView openTimeTv;
    private TextView storeTypeTv;
    private TextView storeScoreTv;
    private TextView storeAverageTv;
    private TextView discountInfoTv;
    private RatingBarView rbStoreScore;
    private ImageView storePhoneBtnIv;
    private EmptyView mNoDataView;
    /**
     * Backing list handed to WaitTableAdapter when it is built; later rows come from each detail
     * response through mAdapter.setData in setData.
     */
    private List<StoreQueueDetail> tableQueueList = new ArrayList<StoreQueueDetail>();
    private WaitTableAdapter mAdapter;
    private CommonDialog mCallDialog;
    private RelativeLayout titleLayout;
    private RelativeLayout rLayoutTakeNo;
    private LinearLayout takeNumBtn;
    private Button cancleTakeNumBtn;
    private TextView tvTakeNoLocale;
    private TextView tvPauseTakeNo;
    private TextView queueNotice;
    private StoreInfo mStoreInfo;
    private PersonalNumDialog personalNumDialog;
    /**
     * Filled in setData with each queue's getQattr value, inserted at the same index as its queue.
     */
    private ArrayList<String> mNumOfPeopleList = new ArrayList<String>();
    /**
     * Stays empty when the intent carries no StoreInfo, in which case the detail query and the
     * take-number request are sent with an empty id.
     */
    private String shopId = "";
    private String mobileNum = "";
    private String plazaCode = "";
    /**
     * Last store detail from a successful response; null until one arrives, and read by both the
     * cancel button and the take-number confirm listener.
     */
    private StoreDetailInfo storeInfos;
    /**
     * Lets setData start the countdown timer at most once per activity instance: it is set to
     * false on the first start and nothing sets it back to true.
     */
    private boolean isRefresh = true;
    /**
     * Three-second countdown built in initTimer whose finish reloads the detail; every detail
     * success or failure cancels it before handling the result.
     */
    private CountDownTimer timer;
    /**
     * Receives the controller's results on the main thread. Every message first ends the
     * pull-to-refresh animation, whether or not a refresh was running; message codes not listed
     * are ignored.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = new Bundle();
            mListView.onRefreshComplete();
            switch (msg.what) {
                case HttpType.REQUEST_STORE_DETAIL_SUCCESS:
                    // Cancelling before setData means a pending automatic reload does not follow a
                    // result that just arrived; setData may start the timer again if the user's
                    // queue state calls for it.
                    if (timer != null) {
                        timer.cancel();
                    }
                    // The controller packs the parsed detail into a Bundle under
                    // "storeDetailInfo". setData runs before storeInfos is replaced, so during
                    // setData storeInfos still holds the previous result.
                    StoreDetailInfo storeDetailInfo = (StoreDetailInfo) ((Bundle) msg.obj).getSerializable("storeDetailInfo");
                    setData(storeDetailInfo);
                    storeInfos = storeDetailInfo;
                    break;
                case HttpType.REQUEST_STORE_DETAIL_FAIL:
                    if (timer != null) {
                        timer.cancel();
                    }
                    bundle = (Bundle) msg.obj;
                    displayToast(bundle.getString("errorMsg"));
                    break;
                case HttpType.REQUEST_TAKE_NO_SUCCESS:
                    // A successful take or cancel only reloads the detail, so the controls are
                    // rebuilt from the server's new queue state.
                    loadData(true);
                    break;
                case HttpType.REQUEST_TAKE_NO_FAIL:
                    bundle = (Bundle) msg.obj;
                    displayToast(bundle.getString("errorMsg"));
                    break;
                case HttpType.REQUEST_CANCLE_TAKE_NO_SUCCESS:
                    loadData(false);
                    break;
                case HttpType.REQUEST_CANCLE_TAKE_NO_FAIL:
                    bundle = (Bundle) msg.obj;
                    displayToast(bundle.getString("errorMsg"));
                    break;
            }
        }
    };

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        super.onCreateActivity(savedInstanceState);
        setContentView(R.layout.activity_number_take_detail);
    }

    @Override
    protected void initViews() {
        // The top bar starts with a fixed caption and is retitled with the store name once setData
        // runs.
        mTopbarView = (TopbarView) findViewById(R.id.activity_number_take_detail_topbar);
        mTopbarView.setViewByData("商家详情", this);
        mTopbarView.setUpDownImgGone();
        mTopbarView.setRightLayoutGone();
        mTopbarView.setTopLeftImage(R.drawable.top_back_btn_purple_selector);
        mTopbarView.setHeadColor(ContextCompat.getColor(this, R.color.white));
        mTopbarView.setTopMiddleTvColor(ContextCompat.getColor(this, R.color.color_purple));
        // BarResult comes from BaseActivity; the status bar is tinted only when it is nonzero.
        if (BarResult != 0) {
            ImmersedStatusbarUtils.setStatusBarColor(this, mTopbarView, false);
        }
        // Without a StoreInfo extra, shopId stays empty and the footer fields that loadData fills
        // from mStoreInfo are left as laid out.
        mStoreInfo = (StoreInfo) getIntent().getSerializableExtra("storeInfo");
        if (null != mStoreInfo) {
            shopId = mStoreInfo.getId();
        }
        // The account is stored encrypted; it is decrypted only when non-empty, so a logged-out
        // user keeps an empty mobileNum.
        mobileNum = App.getInstance().mPreferencesHelper.getString(Constants.USER_ACCOUNT, "");
        if (!TextUtils.isEmpty(mobileNum)) {
            mobileNum = DesUtil.decrypt(mobileNum);
        }
        // Falls back to a fixed default code when no plaza code has been saved.
        plazaCode = App.getInstance().mPreferencesHelper.getString(Constants.PLAZA_CODE, "E002");
        rLayoutTakeNo = (RelativeLayout) findViewById(R.id.rLayout_take_no);
        takeNumBtn = (LinearLayout) findViewById(R.id.take_no_immediately);
        takeNumBtn.setOnClickListener(this);
        cancleTakeNumBtn = (Button) findViewById(R.id.cancle_take_no);
        cancleTakeNumBtn.setOnClickListener(this);
        tvTakeNoLocale = (TextView) findViewById(R.id.take_no_locale);
        tvPauseTakeNo = (TextView) findViewById(R.id.pause_take_no);
        queueNotice = (TextView) findViewById(R.id.queue_notice);
        // Header and footer are inflated without a parent and attached to the inner ListView
        // below, so they scroll together with the queue rows.
        headerView = LayoutInflater.from(this).inflate(R.layout.take_num_header, null);
        footerView = LayoutInflater.from(this).inflate(R.layout.take_num_footer, null);
        logoImgIv = (ImageView) headerView.findViewById(R.id.store_logo);
        // The logo fills the screen width at a 4:3 ratio; for example a width of 1080 gives a
        // height of (int)(0.75 * 1080) = 810.
        int width = App.mWidth;
        int height = (int) (0.75 * width);
        ViewGroup.LayoutParams para = logoImgIv.getLayoutParams();
        para.width = width;
        para.height = height;
        logoImgIv.setLayoutParams(para);
        tableTypeTipTv = (TextView) headerView.findViewById(R.id.table_type_tip);
        waitNumTipTv = (TextView) headerView.findViewById(R.id.wait_table_num_tip);
        waitTimeTipTv = (TextView) headerView.findViewById(R.id.wait_time_tip);
        storeState = (TextView) headerView.findViewById(R.id.store_state);
        titleLayout = (RelativeLayout) headerView.findViewById(R.id.title_layout);
        currentDistanceTv = (TextView) footerView.findViewById(R.id.current_distance);
        limitDistanceTv = (TextView) footerView.findViewById(R.id.limit_distance);
        storeTipTv = (TextView) footerView.findViewById(R.id.store_tip);
        storeAdressTv = (TextView) footerView.findViewById(R.id.store_address);
        openTimeTv = (TextView) footerView.findViewById(R.id.open_time);
        storeTypeTv = (TextView) footerView.findViewById(R.id.store_type);
        storeScoreTv = (TextView) footerView.findViewById(R.id.store_score);
        rbStoreScore = (RatingBarView) footerView.findViewById(R.id.rb_store_score);
        storeAverageTv = (TextView) footerView.findViewById(R.id.store_average_cost);
        storePhoneBtnIv = (ImageView) footerView.findViewById(R.id.store_phone);
        storePhoneBtnIv.setOnClickListener(this);
        discountInfoTv = (TextView) footerView.findViewById(R.id.discount_info_content);
        mListView = (PullToRefreshListView) findViewById(R.id.wait_table_listview);
        mListView.getRefreshableView().addHeaderView(headerView);
        mListView.getRefreshableView().addFooterView(footerView);
        // Only pull-from-start is enabled, so onPullDownToRefresh is the refresh callback that
        // matters.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(new ProductRefreshListener());
        mNoDataView = (EmptyView) findViewById(R.id.coupon_no_data_image);
        mAdapter = new WaitTableAdapter(this, tableQueueList);
        mListView.setAdapter(mAdapter);
        // Both dialogs are created once here and reused on every tap.
        personalNumDialog = new PersonalNumDialog(this);
        mCallDialog = new CommonDialog(this);
    }

    @Override
    protected void setContentData() {
        // initTimer must run before loadData, because a detail response can reach setData, which
        // calls timer.start.
        initTimer();
        loadData(false);
    }

    /**
     * Requests the store detail and, in the same call, fills the footer from the intent's
     * StoreInfo instead of waiting for the response.
     */
    private void loadData(boolean isTakeNoSuccess) {
        //请求网络数据
        if (!NetUtils.isNetWorkAvailable(NumberTakeDetailActivity.this)) {
            // Without a network the list is hidden and the empty view shows a network-settings
            // hint; no request is sent, so no handler message will follow.
            mListView.setVisibility(View.GONE);
            mNoDataView.setVisibility(View.VISIBLE);
            mNoDataView.getTextView2().setText("请检查网络设置");
            mNoDataView.getTextView2().setTextColor(Color.parseColor("#ffc8c8c8"));
            mNoDataView.getTextView2().setBackgroundColor(Color.parseColor("#F0F0F0"));
        } else {
            // The controller is a shared singleton, so the handler is registered again before
            // every request to route the reply to this activity's mHandler.
            SquareAppController.getInstance().setHandler(mHandler, NumberTakeDetailActivity.this);
            SquareAppController.getInstance().queryQueueStoreDetail(shopId, mobileNum);
            if (null != mStoreInfo) {
                // The distance is divided by 1000.0 and suffixed with km; for example "1500"
                // becomes 1.5 and then "1.5km". The string must parse as an int, or parseInt
                // throws.
                currentDistanceTv.setText(Double.valueOf(Integer.parseInt(mStoreInfo.getDistant()) / 1000.0) + "km");
                storeAdressTv.setText(mStoreInfo.getAddr());
                openTimeTv.setText("营业时间：" + mStoreInfo.getOpen());
                storeScoreTv.setText(mStoreInfo.getScore() + "分");
                // The same score string feeds both the text and the star rating, so it must also
                // parse as a float.
                rbStoreScore.setStar(Float.parseFloat(mStoreInfo.getScore()));
                storeTypeTv.setText(mStoreInfo.getStyle());
            }
        }
    }

    /**
     * Fills header, footer and list from a detail response and decides the take-number area; a
     * null argument changes nothing. The control choice depends first on login, then on whether
     * the user has a queue record and its state, then on the store state.
     */
    private void setData(StoreDetailInfo storeDetailInfos) {
        if (null != storeDetailInfos) {
            mTopbarView.setViewByData(storeDetailInfos.getName(), this);
            if (!TextUtils.isEmpty(storeDetailInfos.getAvg())) {
                storeAverageTv.setText("￥" + storeDetailInfos.getAvg() + "/人");
            } else {
                storeAverageTv.setText("￥0/人");
            }
            //设置logo
            mWorker.loadImage(storeDetailInfos.getLogo(), logoImgIv);
            String stateTip = storeDetailInfos.getState();
            // Only store state "0" gets the fixed take-by-phone text; any other state shows the
            // server's notice after a fixed prefix.
            if ("0".equals(stateTip)) {
                storeState.setText("本店现在可手机取号");
            } else {
                storeState.setText("本店现在" + storeDetailInfos.getNotice());
            }
            // With no queues, the column title row is hidden and the adapter is not given new
            // data.
            if (null != storeDetailInfos.getQueues() && storeDetailInfos.getQueues().size() > 0) {
                mListView.setVisibility(View.VISIBLE);
                titleLayout.setVisibility(View.VISIBLE);
                mAdapter.setData(storeDetailInfos.getQueues());
                // Copies each queue's getQattr into mNumOfPeopleList at the same index as the
                // queue.
                for (int i = 0; i < storeDetailInfos.getQueues().size(); i++) {
                    mNumOfPeopleList.add(i, storeDetailInfos.getQueues().get(i).getQattr());
                }
                mAdapter.notifyDataSetChanged();
            } else {
                titleLayout.setVisibility(View.GONE);
            }
            // The limit uses integer division: "2500" gives 2500 / 1000 = 2 and shows 2km. The
            // string must parse as an int.
            limitDistanceTv.setText("距离" + Integer.parseInt(storeDetailInfos.getLimit()) / 1000 + "km内能取号");

            String storeState = storeDetailInfos.getState();
            // Login status is read from preferences on each call, so it reflects a login made
            // after the screen opened.
            boolean isLogin = App.getInstance().mPreferencesHelper.getBoolean(Constants.IS_LOGIN, false);
            if (isLogin) {
                if (storeDetailInfos.getMyQueue() != null) {
                    // the user's own queue state decides which take/cancel controls are shown
                    String state = storeDetailInfos.getMyQueue().getState();
                    // When the user's queue has a state, that state alone picks between take
                    // button, cancel button and a status notice; "6", "7" and "11" offer a new
                    // number and "2" and "3" offer cancelling.
                    if (state != null) {
                        if ("6".equals(state) || "7".equals(state) || "11".equals(state)) {
                            takeNumBtn.setVisibility(View.VISIBLE);
                            cancleTakeNumBtn.setVisibility(View.GONE);
                            queueNotice.setVisibility(View.GONE);
                        } else if ("2".equals(state) || "3".equals(state)) {
                            takeNumBtn.setVisibility(View.GONE);
                            cancleTakeNumBtn.setVisibility(View.VISIBLE);
                            queueNotice.setVisibility(View.GONE);
                        } else if ("1".equals(state)) {
                            takeNumBtn.setVisibility(View.GONE);
                            cancleTakeNumBtn.setVisibility(View.GONE);
                            queueNotice.setVisibility(View.VISIBLE);
                            queueNotice.setText("取号中");
                            // Queue state "1" starts the three-second countdown once; onFinish
                            // then calls loadData, giving a single automatic reload. Later "1"
                            // results do not restart it because isRefresh stays false.
                            if (isRefresh) {
                                timer.start();
                                isRefresh = false;
                            }
                        } else if ("4".equals(state)) {
                            takeNumBtn.setVisibility(View.GONE);
                            cancleTakeNumBtn.setVisibility(View.GONE);
                            queueNotice.setVisibility(View.VISIBLE);
                            queueNotice.setText("正在叫号");
                        } else if ("5".equals(state)) {
                            takeNumBtn.setVisibility(View.GONE);
                            cancleTakeNumBtn.setVisibility(View.GONE);
                            queueNotice.setVisibility(View.VISIBLE);
                            queueNotice.setText("正在用餐");
                        } else {
                            takeNumBtn.setVisibility(View.GONE);
                            cancleTakeNumBtn.setVisibility(View.GONE);
                            queueNotice.setVisibility(View.VISIBLE);
                        }
                        // The take-number area is visible for every non-null queue state.
                        rLayoutTakeNo.setVisibility(View.VISIBLE);
                    } else {
                        // A queue record without a state falls back to the store state; here "4"
                        // also shows the take button, unlike the branch for users with no queue
                        // record.
                        if ("0".equals(storeState) || "4".equals(storeState)) {
                            takeNumBtn.setVisibility(View.VISIBLE);
                            tvPauseTakeNo.setVisibility(View.GONE);
                            tvTakeNoLocale.setVisibility(View.GONE);
                            rLayoutTakeNo.setVisibility(View.VISIBLE);
                        } else {
                            // These store states show the on-site text, "6", "8" and "9" show the
                            // pause text, and any other state hides the whole area.
                            if ("2".equals(storeState) || "3".equals(storeState) || "5".equals(storeState) || "7".equals(storeState)) {
                                takeNumBtn.setVisibility(View.GONE);
                                tvTakeNoLocale.setVisibility(View.VISIBLE);
                                tvPauseTakeNo.setVisibility(View.GONE);
                                rLayoutTakeNo.setVisibility(View.VISIBLE);
                            } else if ("6".equals(storeState) || "8".equals(storeState) || "9".equals(storeState)) {
                                takeNumBtn.setVisibility(View.GONE);
                                tvTakeNoLocale.setVisibility(View.GONE);
                                tvPauseTakeNo.setVisibility(View.VISIBLE);
                                rLayoutTakeNo.setVisibility(View.VISIBLE);
                            } else {
                                rLayoutTakeNo.setVisibility(View.GONE);
                            }
                        }
                        queueNotice.setVisibility(View.GONE);
                        cancleTakeNumBtn.setVisibility(View.GONE);
                    }
                } else {
                    // No queue record: only store state "0" shows the take button; the other
                    // states use the same grouping as the branch above.
                    if ("0".equals(storeState)) {
                        takeNumBtn.setVisibility(View.VISIBLE);
                        tvPauseTakeNo.setVisibility(View.GONE);
                        tvTakeNoLocale.setVisibility(View.GONE);
                        rLayoutTakeNo.setVisibility(View.VISIBLE);
                    } else {
                        if ("2".equals(storeState) || "3".equals(storeState) || "5".equals(storeState) || "7".equals(storeState)) {
                            takeNumBtn.setVisibility(View.GONE);
                            tvTakeNoLocale.setVisibility(View.VISIBLE);
                            tvPauseTakeNo.setVisibility(View.GONE);
                            rLayoutTakeNo.setVisibility(View.VISIBLE);
                        } else if ("6".equals(storeState) || "8".equals(storeState) || "9".equals(storeState)) {
                            takeNumBtn.setVisibility(View.GONE);
                            tvTakeNoLocale.setVisibility(View.GONE);
                            tvPauseTakeNo.setVisibility(View.VISIBLE);
                            rLayoutTakeNo.setVisibility(View.VISIBLE);
                        } else {
                            rLayoutTakeNo.setVisibility(View.GONE);
                        }
                    }
                    queueNotice.setVisibility(View.GONE);
                    cancleTakeNumBtn.setVisibility(View.GONE);
                }
            } else {
                // Logged-out users see the take button only in store state "0"; tapping it leads
                // to LoginActivity from onClick.
                if ("0".equals(stateTip)) {
                    takeNumBtn.setVisibility(View.VISIBLE);
                    rLayoutTakeNo.setVisibility(View.VISIBLE);
                } else {
                    takeNumBtn.setVisibility(View.GONE);
                    rLayoutTakeNo.setVisibility(View.GONE);
                }
                cancleTakeNumBtn.setVisibility(View.GONE);
                queueNotice.setVisibility(View.GONE);
            }
            // An empty queue notice shows a placeholder instead of a blank line; the discount text
            // below follows the same rule.
            if ("".equals(storeDetailInfos.getQnotice())) {
                storeTipTv.setText("无");
            } else {
                storeTipTv.setText(storeDetailInfos.getQnotice());
            }
            if ("".equals(storeDetailInfos.getDiscount())) {
                discountInfoTv.setText("本店暂无优惠");
            } else {
                discountInfoTv.setText(storeDetailInfos.getDiscount());
            }
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.top_bar_left_layout:
                NumberTakeDetailActivity.this.onBackPressed();
                break;
            case R.id.take_no_immediately:
                // Read again here rather than relying on initViews, so an account logged in after
                // this screen opened is sent with the request.
                mobileNum = App.getInstance().mPreferencesHelper.getString(Constants.USER_ACCOUNT, "");
                if (!TextUtils.isEmpty(mobileNum)) {
                    mobileNum = DesUtil.decrypt(mobileNum);
                }
                boolean isLogin = App.getInstance().mPreferencesHelper.getBoolean(Constants.IS_LOGIN, false);
                // Without login, or without the intent's StoreInfo, the user is sent to
                // LoginActivity instead of seeing the dialog.
                if (!isLogin || null == mStoreInfo) {
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    personalNumDialog.setDialog("就餐人数", "确定", "取消", onClickListener);
                    personalNumDialog.show();
                    // Focus and an empty text are set after show, so each tap starts with a blank
                    // people count.
                    personalNumDialog.getEditText().requestFocus();
                    personalNumDialog.getEditText().setText("");
                    // A one-shot java.util.Timer toggles the soft keyboard 200 ms later, after the
                    // dialog and its focused field are up, and then cancels itself so its thread
                    // ends; it is separate from the countdown field.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        public void run() {
                            InputMethodManager inputManager = (InputMethodManager) NumberTakeDetailActivity.this.
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            timer.cancel();
                        }
                    }, 200);
                }
                break;
            case R.id.cancle_take_no:
                // Cancel needs the serial id of the user's own queue from the last loaded detail;
                // without it the tap does nothing.
                if (storeInfos != null && storeInfos.getMyQueue() != null) {
                    SquareAppController.getInstance().setHandler(mHandler, NumberTakeDetailActivity.this);
                    SquareAppController.getInstance().cancleTakeQueueNo(storeInfos.getMyQueue().getSerialid());
                }
                break;
            case R.id.store_phone:
                // The phone number comes from the intent's StoreInfo, so the call dialog is
                // offered only when one was passed.
                if (mStoreInfo != null) {
                    mCallDialog.setDialog("是否拨打电话", "是", "否", phoneClickListener);
                    mCallDialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only pull-down refresh does work; the other two callbacks are left empty.
     */
    class ProductRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // No request is sent without a network, so no handler message will end the refresh;
            // the delayed onRefreshComplete after 500 ms stops the spinner instead.
            if (!NetUtils.isNetWorkAvailable(NumberTakeDetailActivity.this)) {
                Toast.makeText(NumberTakeDetailActivity.this, R.string.no_net, Toast.LENGTH_SHORT).show();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListView.onRefreshComplete();
                    }
                }, 500);
            } else {
                loadData(false);
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        }

        @Override
        public void onMoveToRefresh(PullToRefreshBase<ListView> refreshView) {

        }
    }

    /**
     * Confirm action of the people-count dialog: sends the take-number request with the entered
     * count, the account, the plaza code and the loaded store name. storeInfos must already be set
     * by a successful detail response, since its name is read here.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            personalNumDialog.dismiss();
            String perNum = personalNumDialog.getPersonNum();
            SquareAppController.getInstance().setHandler(mHandler, NumberTakeDetailActivity.this);
            SquareAppController.getInstance().takeQueueNo(shopId, perNum, mobileNum, plazaCode, storeInfos.getName());
        }
    };

    /**
     * Places a direct call through ACTION_CALL with the trimmed store phone, which the platform
     * allows only with the CALL_PHONE permission.
     */
    private View.OnClickListener phoneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mCallDialog.dismiss();
            if (null != mStoreInfo) {
                Intent intent = new
                        Intent("android.intent.action.CALL", Uri.parse("tel:" + mStoreInfo.getTel().trim()));
                startActivity(intent);
            }
        }
    };

    /**
     * Builds the three-second countdown with one-second ticks; ticks do nothing and only onFinish
     * acts, by reloading the detail. It is started only from setData.
     */
    private void initTimer() {
        timer = new CountDownTimer(3 * 1000, 1 * 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                loadData(false);
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a pending onFinish from calling loadData after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}

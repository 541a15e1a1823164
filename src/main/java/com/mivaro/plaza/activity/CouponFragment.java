/*
 * Shows one status of coupons as a paged, pull-up-to-load list. onCreateView builds the views,
 * reads the status argument and the saved plaza code, then asks the shared SquareAppController for
 * page 1 with this fragment's CallbackHandler registered. The handler passes each result to
 * loadData, which replaces or appends rows and decides whether pulling up may fetch more. The
 * pagaNo field is shared by every request path and advanced by loadData. Opening a coupon's detail
 * sets isRefresh, so that onResume reloads page 1 for status "0".
 */
package com.mivaro.plaza.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.framework.application.App;
import com.mivaro.framework.base.IMBaseFragment;
import com.mivaro.framework.utils.NetUtils;
import com.mivaro.plaza.R;
import com.mivaro.plaza.adapter.MyCouponNewAdapter;
import com.mivaro.plaza.cache.CacheData;
import com.mivaro.plaza.config.Constants;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.control.SquareAppController;
import com.mivaro.plaza.entity.Coupon;
import com.mivaro.plaza.entity.MineCoupon;
import com.mivaro.plaza.entity.PersonalInfo;
import com.mivaro.plaza.view.EmptyView;
import com.mivaro.plaza.view.WaitLoadingDialog;
import com.mivaro.plaza.view.pullfresh.PullToRefreshBase;
import com.mivaro.plaza.view.pullfresh.PullToRefreshListView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Description:优惠券列表Fragment
 */
@SuppressLint("ValidFragment")
public class CouponFragment extends IMBaseFragment {

    /**优惠券列表*/
    private List<Coupon> mCouponList = new ArrayList<Coupon>();
    // 适配器
    private MyCouponNewAdapter mAdapter;
    /**
     * Item click positions are one past the mCouponList index, so every lookup uses position - 1.
     */
    public PullToRefreshListView mListView;
    private CallbackHandler mHandler;
    /**
     * Sent as the page size and also used by loadData as the threshold for "a full page came back,
     * more may exist".
     */
    private int pageSize = 10;
    /**
     * Page number sent with the next request: reset to 1 before fresh loads, and raised by one in
     * loadData after each page arrives.
     */
    private int pagaNo = 1;
    /**
     * Plaza code from preferences, falling back to "E002" when none is saved.
     */
    private String plazaId;
    private WaitLoadingDialog mwaitDialog;
    /**优惠券状态*/
    private String couponStatus;
    /**
     * Set when a coupon detail is opened, then consumed by onResume to reload the list.
     */
    private boolean isRefresh = false;
    private EmptyView mNoDataView;
    private TextView emptyTextView2;

    /**
     * 
     * Description 创建Fragment并通过Bundle传入优惠券状态
     * 
     * @param type
     *            优惠券状态
     * @return
     */
    public static CouponFragment newInstance(String type) {
        // The "couponStatus" key is read back in initData, so fragments meant for this screen must
        // be created here, or getArguments() there has no bundle.
        CouponFragment f = new CouponFragment();
        Bundle bundle = new Bundle();
        bundle.putString("couponStatus", type);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts paging from the first page for every new fragment instance.
        pagaNo = 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_coupon_list, null);
        mHandler = new CallbackHandler(this);
        // Order matters: initData needs mListView from initView, and requestNetData needs
        // couponStatus and plazaId from initData.
        initView(rootView);
        initData();
        requestNetData();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the status "0" list reloads after returning from a detail screen, because other
        // statuses ignore isRefresh.
        if (isRefresh && TextUtils.equals(couponStatus, "0")) {
            displayLoadingDialog("");
            // Resetting to page 1 makes loadData clear the old rows instead of appending to them.
            pagaNo = 1;
            pageSize = 10;
            // This fragment's handler is registered with the shared controller before every
            // request, here and in the other request paths.
            SquareAppController.getInstance().setHandler(mHandler, getActivity());
            SquareAppController.getInstance().requestCouponList(couponStatus, plazaId, "" + pageSize, "" + pagaNo);
            // Cleared so later resumes don't reload unless another coupon is opened.
            isRefresh = false;
        }
    }
    
    /**
     * Description 对控件进行初始化
     * 
     * @param rootView
     * 
     */
    private void initView(View rootView) {
        mwaitDialog = new WaitLoadingDialog(getActivity());
        mNoDataView = (EmptyView) rootView.findViewById(R.id.coupon_no_data_image);
        emptyTextView2 = mNoDataView.getTextView2();
        emptyTextView2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        mListView = (PullToRefreshListView) rootView.findViewById(R.id.coupon_listview);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // With no cached personal info, a click does nothing.
                PersonalInfo mPersonalInfo = CacheData.getPersonalInfo();
                if (mPersonalInfo != null) {
                    // A status "0" coupon under controlRule 2 shows only a tip dialog and never
                    // opens the detail; e.g. clicking position 1 checks mCouponList.get(0).
                    if (mCouponList != null && mCouponList.size() > 0
                            && TextUtils.equals("0", mCouponList.get(position - 1).getCouponStatus())
                            && 2 == mPersonalInfo.controlRule) {
                        displayDialog(getActivity(), null, getResources().getString(R.string.txt_use_coupon_tip), null, "确定",
                                null, null);
                    } else if (mCouponList != null && mCouponList.size() > 0
                            && TextUtils.equals("0", mCouponList.get(position - 1).getCouponStatus())
                            && 1 == mPersonalInfo.controlRule) {
                        // Under controlRule 1 a status "0" coupon opens the detail only after the
                        // dialog's positive button is pressed.
                        displayDialog(getActivity(), null, getResources().getString(R.string.txt_unused_coupon), null, "确定",
                                null, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent mIntent = new Intent();
                                        mIntent.putExtra("coupon", (Serializable) mCouponList.get(position - 1));
                                        mIntent.setClass(getActivity(), CouponDetailActivity.class);
                                        startActivity(mIntent);
                                        if ("1".equals(mCouponList.get(position - 1).getCouponType())) {
                                            // The click event is recorded only for coupon type
                                            // "1".
                                            setClickEvent("292001018");
                                        }
                                        isRefresh = true;
                                    }
                                });
                    } else {
                        // All other cases (other statuses or rules) open the detail straight away.
                        Intent mIntent = new Intent();
                        mIntent.putExtra("coupon", (Serializable) mCouponList.get(position - 1));
                        mIntent.setClass(getActivity(), CouponDetailActivity.class);
                        startActivity(mIntent);
                        if ("1".equals(mCouponList.get(position - 1).getCouponType())) {
                            setClickEvent("292001018");
                        }
                        isRefresh = true;
                    }
                }
            }
        });
        // Pull-up stays off until loadData sees a full page.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView.setOnRefreshListener(new ProductRefreshListener());
    }
    
    /**
     * Description 对数据进行初始化
     * 
     * 
     */
    private void initData() {
        couponStatus = getArguments().getString("couponStatus");
        plazaId = App.getInstance().mPreferencesHelper.getString(Constants.PLAZA_CODE, "E002");
        // The adapter is given mCouponList itself, so clear/addAll followed by
        // notifyDataSetChanged updates the rows shown.
        mAdapter = new MyCouponNewAdapter(getActivity(), mCouponList);
        mListView.setAdapter(mAdapter);
    }

    /**
     * 
     * Description 加载"优惠券列表"信息
     * 
     * @param couponList
     * 
     */
    public void loadData(List<Coupon> couponList) {
        // Results arriving before the adapter exists are dropped.
        if (mAdapter != null) {
            if (mListView != null) {
                mListView.onRefreshComplete();
            }
            cancleLoadingDialog();
            // Page 1 replaces the rows; later pages append to them.
            if (pagaNo == 1) {
                mCouponList.clear();
            }
            // The empty view is hidden only when this page has rows; an empty later page leaves
            // existing rows visible.
            if (couponList != null && couponList.size() > 0) {
                mNoDataView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
            if (couponList != null) {
                mCouponList.addAll(couponList);
            }
            mAdapter.notifyDataSetChanged();
            // With pageSize 10, a page of 10 enables pull-up and a page of 7 disables it; a last
            // page of exactly 10 costs one extra request that returns nothing.
            if (couponList != null && couponList.size() >= pageSize) {
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            } else {
                mListView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
            // After page 1 arrives pagaNo becomes 2, which is what the next pull-up sends.
            pagaNo++;
            // An empty overall list shows the empty prompt and returns paging to page 1.
            if (mCouponList != null && mCouponList.size() == 0) {
                // 显示为空的提示
                mListView.setVisibility(View.GONE);
                showRquestErrorImage();
                pagaNo = 1;
            }
        }
    }
    
    /**
     * 
     * Description 网络异常时，显示空视图
     * 
     * 
     */
    public void showNetErrorImage() {
        // Used when the first load finds no network; the prompt replaces nothing in the list,
        // which stays as it was.
        if (mNoDataView != null) {
            mNoDataView.setEmptyBitmap(R.drawable.date_pic_nocontent);
            mNoDataView.setEmptyTv(getActivity().getResources().getString(R.string.no_net));
            mNoDataView.setTv2Visible();
            mNoDataView.getTextView2().setText("请检查网络设置");
            mNoDataView.getTextView2().setTextColor(Color.parseColor("#ffc8c8c8"));
            mNoDataView.getTextView2().setBackgroundColor(Color.parseColor("#F0F0F0"));
            mNoDataView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * 
     * Description 优惠券列表为空时，显示空视图
     * 
     * 
     */
    public void showRquestErrorImage() {
        // Skipped once the fragment has no activity, since the resource strings need one.
        if (mNoDataView != null && getActivity() != null) {
            mNoDataView.setEmptyBitmap(R.drawable.common_prompt_img_coupon);
            // Only statuses "0" and "3" get a specific text; any other status keeps whatever text
            // the view already had.
            if (TextUtils.equals("0", couponStatus)) {
                mNoDataView.setEmptyTv(getActivity().getResources().getString(R.string.have_no_use_coupon));
            } else if (TextUtils.equals("3", couponStatus)) {
                mNoDataView.setEmptyTv(getActivity().getResources().getString(R.string.have_no_unused_coupon));
            }
            mNoDataView.setTv2Gone();
            mNoDataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 请求网络数据
     */
    private void requestNetData() {
        // Without network no request is made and the loading dialog is not shown.
        if (!NetUtils.isNetWorkAvailable(getActivity())) {
            // 显示为无网络的提示
            showNetErrorImage();
        } else {
            pagaNo = 1;
            displayLoadingDialog("");
            SquareAppController.getInstance().setHandler(mHandler, getActivity());
            SquareAppController.getInstance().requestCouponList(couponStatus, plazaId, "" + pageSize, "" + pagaNo);
        }
    }


    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
    };

    /**
     * Builds and shows a dark, non-cancelable dialog, so the user must press a button to close it;
     * callers pass null for the title and negative button.
     */
    public void displayDialog(Context ctx, String title, String msg, String negative, String postive,
            DialogInterface.OnClickListener negaListener, DialogInterface.OnClickListener posListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setNegativeButton(negative, negaListener);
        builder.setPositiveButton(postive, posListener);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Shows only if not already visible, so overlapping requests don't stack dialogs.
     */
    public void displayLoadingDialog(CharSequence msg) {
        if (null != mwaitDialog && !mwaitDialog.isShowing()) {
            mwaitDialog.setText(msg);
            mwaitDialog.show();
        }
    }

    /**
     * Safe to call for every response; does nothing when the dialog is hidden or already released
     * in onDestroy.
     */
    public void cancleLoadingDialog() {
        if (null != mwaitDialog && mwaitDialog.isShowing()) {
            mwaitDialog.dismiss();
        }
    }

    /**
     * 上拉加载更多
     */
    class ProductRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // 用于下拉刷新
        }

        /**
         * Requests page pagaNo, which loadData has already advanced past the last page loaded.
         */
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // 用于上拉刷新
            if (!NetUtils.isNetWorkAvailable(getActivity())) {
                Toast.makeText(getActivity(), R.string.no_net, Toast.LENGTH_SHORT).show();
                // 设置延迟，以便于看到’刷新‘
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListView.onRefreshComplete();
                    }
                }, 500);
            } else {
                // Re-reads the plaza code into a local that shadows the field, so a changed
                // preference applies to this page.
                String plazaId = App.getInstance().mPreferencesHelper.getString(Constants.PLAZA_CODE, "E002");
                displayLoadingDialog("");
                SquareAppController.getInstance().setHandler(mHandler, getActivity());
                SquareAppController.getInstance().requestCouponList(couponStatus, plazaId, "" + pageSize, "" + pagaNo);
            }
        }

        @Override
        public void onMoveToRefresh(PullToRefreshBase<ListView> refreshView) {
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Description 静态内部类Handler，通过弱引用持有Fragment，避免内存泄漏
     */
    private static class CallbackHandler extends Handler {
        // 引用外部类
        private WeakReference<CouponFragment> mReference;

        /**
         * Holds the fragment weakly so pending messages don't keep a destroyed fragment alive.
         */
        private CallbackHandler(CouponFragment home) {
            mReference = new WeakReference<CouponFragment>(home);
        }

        /**
         * Any message for a live fragment first closes the loading dialog; messages arriving after
         * the fragment is collected are ignored.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CouponFragment fragment = mReference.get();
            if (fragment != null) {
                fragment.cancleLoadingDialog();
                switch (msg.what) {
                case HttpType.REQUEST_COUPON_LIST_SUCCESS: // 请求成功
                    // msg.obj is expected to be a Bundle; a successful result sits under
                    // "couponResult".
                    Bundle data = (Bundle) msg.obj;
                    MineCoupon result = (MineCoupon) data.getSerializable("couponResult");
                    List<Coupon> couponList = new ArrayList<Coupon>();
                    if (result != null) {
                        // A missing result becomes an empty list, which on page 1 leads loadData
                        // to show the empty prompt; a null list from the result is also handled
                        // there.
                        couponList = result.getCouponList();
                    }
                    fragment.loadData(couponList);
                    break;
                case HttpType.REQUEST_COUPON_LIST_FAIL: // 请求失败
                    // On failure pagaNo is unchanged, so the next pull-up retries the same page;
                    // the toast may show an empty message when no "errorMsg" is given.
                    String errorMsg = ((Bundle) msg.obj).getString("errorMsg", "");
                    if (fragment.mListView != null) {
                        fragment.mListView.onRefreshComplete();
                    }
                    if (fragment.getActivity() != null) {
                        Toast.makeText(fragment.getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed and released, after which displayLoadingDialog and
        // cancleLoadingDialog do nothing.
        if (mwaitDialog != null) {
            mwaitDialog.dismiss();
            mwaitDialog = null;
        }
    }
    
}

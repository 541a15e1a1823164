/*
 * Shows one page at a time of the user's parking coupons for a single coupon status, in a
 * pull-up-to-load-more list. The first page is requested when the view is created. Results come
 * back through CallbackHandler, which passes them to loadData, where the rows are appended and the
 * next page is prepared. The page counter pagaNo and the coupon list are shared by the first load,
 * by loadData and by the pull-up listener. Tapping a row opens ParkCouponDetailActivity with that
 * coupon. When there is no network or no data, the list is hidden and the empty view explains why.
 */
package com.mivaro.plaza.activity;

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
import com.mivaro.plaza.adapter.MyParkCouponAdapter;
import com.mivaro.plaza.config.Constants;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.control.SquareAppController;
import com.mivaro.plaza.entity.MineParkCoupon;
import com.mivaro.plaza.entity.ParkCoupon;
import com.mivaro.plaza.view.EmptyView;
import com.mivaro.plaza.view.WaitLoadingDialog;
import com.mivaro.plaza.view.pullfresh.PullToRefreshBase;
import com.mivaro.plaza.view.pullfresh.PullToRefreshListView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ParkCouponFragment extends IMBaseFragment {
	
	/**
	 * Read from the fragment arguments in initData and sent unchanged with every request; the
	 * values "0" and "3" also choose the empty-state text in showRquestErrorImage.
	 */
	private String couponStatus;
	/**
	 * 当前页数
	 */
	private int pagaNo = 1;
	/**
	 * 请求数据的大小
	 */
	private int pageSize = 10;
	private String plazaCode;
	private List<ParkCoupon> mParkCouponList = new ArrayList<ParkCoupon>();
	
	private MyParkCouponAdapter mAdapter;
	/**
	 * 刷新的列表
	 */
	public PullToRefreshListView mListView;
	
	private CallbackHandler mHandler;
	/**
	 * 等待提示框
	 */
	private WaitLoadingDialog mwaitDialog;
	/**
	 * 没有数据展示的界面
	 */
	private EmptyView mNoDataView;
	private TextView emptyTextView2;
	/**
	 * The status is stored in the arguments Bundle under "couponStatus", the same key initData
	 * reads, so the value is still there if the system re-creates the fragment.
	 */
	public static ParkCouponFragment newInstance(String couponStatus) {
		ParkCouponFragment parkCouponFragment = new ParkCouponFragment();
		Bundle args = new Bundle();
		args.putString("couponStatus", couponStatus);
		parkCouponFragment.setArguments(args);
		return parkCouponFragment;
	}

	public ParkCouponFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.fragment_coupon_list, null);
		// Created before requestNetData runs, because every request registers this handler with
		// SquareAppController to receive the result.
		mHandler = new CallbackHandler(this);
		mwaitDialog = new WaitLoadingDialog(getActivity());
		mNoDataView = (EmptyView) result.findViewById(R.id.coupon_no_data_image);
		emptyTextView2 = mNoDataView.getTextView2();
		emptyTextView2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		mListView = (PullToRefreshListView) result.findViewById(R.id.coupon_listview);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent();
				// The clicked position is lowered by one to index mParkCouponList, so row position
				// 1 opens the first coupon.
				intent.putExtra("parkCoupon", (Serializable) mParkCouponList.get(position - 1));
				intent.setClass(getActivity(), ParkCouponDetailActivity.class);
				startActivity(intent);

			}
		});
		// Paging starts switched off; loadData turns on pull-from-end only after a page comes back
		// full.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mListView.setOnRefreshListener(new ProductRefreshListener());
		// initData must run before requestNetData, because it sets couponStatus, plazaCode and the
		// adapter that the request and its result depend on.
		initData();
		requestNetData();
		
		return result;
	}

	private void initData() {
		couponStatus = getArguments().getString("couponStatus");
		// The plaza code comes from saved preferences, and "E002" is used when none is stored.
		plazaCode = App.getInstance().mPreferencesHelper.getString(Constants.PLAZA_CODE, "E002");
		mAdapter = new MyParkCouponAdapter(getActivity(), mParkCouponList);
		mListView.setAdapter(mAdapter);

	}

	/**
	 * 异步请求到数据之后加载数据
	 *
	 * @param commodites
	 */
	public void loadData(List<ParkCoupon> commodites) {

		// A result can arrive after the fragment has left its activity; in that case nothing is
		// touched.
		if (getActivity() != null) {
			mListView.onRefreshComplete();
			cancleLoadingDialog();
			if (commodites.size() > 0) {
				mNoDataView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			}
			// Page 1 means a fresh load, so the old rows are dropped before the new ones are
			// added.
			if (pagaNo == 1) {
				mParkCouponList.clear();
			}
			mParkCouponList.addAll(commodites);
			mAdapter.notifyDataSetChanged();

			// A full page suggests more rows may follow. For example, with pageSize 10, a first
			// page of 10 enables pull-up and moves pagaNo to 2. If page 2 then returns 4 rows, the
			// list holds 14, pull-up is switched off and pagaNo becomes 3.
			if (commodites.size() >= pageSize) {
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			} else {
				mListView.setMode(PullToRefreshBase.Mode.DISABLED);

			}
			pagaNo++;
			// When the list is still empty after a load, the empty view replaces the list and
			// pagaNo goes back to 1, so the next request starts over.
			if (mParkCouponList != null && mParkCouponList.size() == 0) {
				mListView.setVisibility(View.GONE);
				showRquestErrorImage();
				pagaNo = 1;
			}

		}
	}

	/**
	 * 网络请求失败的时候显示的图片
	 */
	public void showNetErrorImage() {
		// Used only when the first load finds no network; the list is left as it is, and the
		// second text line is styled as a hint to check the settings.
		mNoDataView.setEmptyBitmap(R.drawable.date_pic_nocontent);
		mNoDataView.setEmptyTv(getActivity().getResources().getString(R.string.no_net));
		mNoDataView.setTv2Visible();
		mNoDataView.getTextView2().setText("请检查网络设置");
		mNoDataView.getTextView2().setTextColor(
				Color.parseColor("#ffc8c8c8"));
		mNoDataView.getTextView2().setBackgroundColor(
				Color.parseColor("#F0F0F0"));
		mNoDataView.setVisibility(View.VISIBLE);
	}

	/**
	 * 网络是否请求数据的时候显示的图片
	 */
	public void showRquestErrorImage() {
		mNoDataView.setEmptyBitmap(R.drawable.common_prompt_img_coupon);
		if(getResources()!=null){
			// Only statuses "0" and "3" set a message; any other status keeps whatever empty text
			// the view already had.
			if(TextUtils.equals("0", couponStatus)){
				mNoDataView.setEmptyTv(getResources().getString(R.string.have_no_use_park_coupon));
			}else if(TextUtils.equals("3", couponStatus)){
				mNoDataView.setEmptyTv(getResources().getString(R.string.have_no_unused_park_coupon));
			}
		}
		mNoDataView.setTv2Gone();
		mNoDataView.setVisibility(View.VISIBLE);
	}

	private void requestNetData() {
		if (!NetUtils.isNetWorkAvailable(getActivity())) {
			showNetErrorImage();
		} else {
			// A fresh load always restarts at page 1, so loadData will clear any rows from earlier
			// loads.
			pagaNo = 1;
			displayLoadingDialog("");
			// The handler is registered before the request is sent, so the controller posts this
			// request's result to this fragment.
			SquareAppController.getInstance().setHandler(mHandler,getActivity());
			SquareAppController.getInstance().requestParkCouponList(couponStatus,plazaCode,	""+pageSize,""+pagaNo);
		}
	}

	public void displayLoadingDialog(CharSequence text) {
		// A dialog that is already showing is left alone, so overlapping requests do not show it
		// twice.
		if (mwaitDialog != null && !mwaitDialog.isShowing()) {
			mwaitDialog.setText(text);
			mwaitDialog.show();
		}
	}

	public void cancleLoadingDialog() {
		if (mwaitDialog != null && mwaitDialog.isShowing()) {
			mwaitDialog.dismiss();
		}
	}
	@Override
	public void onDestroy() {

		super.onDestroy();
		// Dismissed here so the dialog window does not outlive the fragment; setting it to null
		// turns later show and cancel calls into no-ops.
		if (mwaitDialog != null) {
			mwaitDialog.dismiss();
			mwaitDialog = null;
		}
	}

	@Override
    public boolean handleMessage(Message msg) {
		return false;
    }

	/**
	 * Static with a weak reference, so a pending reply does not keep a destroyed fragment in
	 * memory; if the fragment is gone, the message is ignored.
	 */
	private static class CallbackHandler extends Handler {

		private WeakReference<ParkCouponFragment> mReference;

		private CallbackHandler(ParkCouponFragment context) {
			mReference = new WeakReference<ParkCouponFragment>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle;
			ParkCouponFragment context = mReference.get();
			if (context != null) {
				// The loading dialog is closed for every message, including unknown ones.
				context.cancleLoadingDialog();
				switch (msg.what) {
				case HttpType.REQUEST_PARK_COUPON_LIST_SUCCESS:
					bundle = (Bundle) msg.obj;
					MineParkCoupon coupons = (MineParkCoupon) bundle.getSerializable("parkCouponResult");
					// A missing result becomes an empty list, so loadData still runs and shows the
					// no-coupon view.
					List<ParkCoupon> list = new ArrayList<ParkCoupon>();
					if (coupons != null) {
						list = coupons.getParkCouponList();
					}
					context.loadData(list);
					break;
				case HttpType.REQUEST_PARK_COUPON_LIST_FAIL:
					bundle = (Bundle) msg.obj;
					// Only the refresh indicator is reset on failure; pagaNo stays the same, so
					// the next pull-up asks for the same page again.
					if (context.mListView != null) {
						context.mListView.onRefreshComplete();
					}
					// A toast appears only when the reply carries "errorMsg", using a default text
					// if that message is empty, and is skipped while the activity is finishing.
					if (bundle.containsKey("errorMsg")) {
						String errorMsg = bundle.getString("errorMsg", "");
						if (context.getActivity() != null
								&& !context.getActivity().isFinishing()) {
							Toast.makeText(context.getActivity(),
									TextUtils.isEmpty(errorMsg) ?
											"获取券列表失败" : errorMsg,
									Toast.LENGTH_SHORT).show();
						}
					}
					break;
				default:
					break;
				}
			}
		}

	}

	class ProductRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

		/**
		 * Pull-down never fires, because this class only ever sets the mode to DISABLED or
		 * PULL_FROM_END.
		 */
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (!NetUtils.isNetWorkAvailable(getActivity())) {
				Toast.makeText(getActivity(), R.string.no_net, Toast.LENGTH_SHORT).show();
				// Without a network nothing is requested, and the refresh is closed after 500 ms
				// so the pull indicator does not stay stuck.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mListView != null) {
							mListView.onRefreshComplete();
						}
					}
				}, 500);

			}else {
				String plazaId = App.getInstance().mPreferencesHelper.getString(Constants.PLAZA_CODE, "E002");
				displayLoadingDialog("");
				SquareAppController.getInstance().setHandler(mHandler, getActivity());
				// pagaNo was already moved forward by the last loadData, so this asks for the next
				// page; the plaza code is read again from preferences rather than taken from the
				// field.
				SquareAppController.getInstance().requestParkCouponList(couponStatus, plazaId, "" + pageSize, "" + pagaNo);
			}
		}

		@Override
		public void onMoveToRefresh(PullToRefreshBase<ListView> refreshView) {

		}
	}

}

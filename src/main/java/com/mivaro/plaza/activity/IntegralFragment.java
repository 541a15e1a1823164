/*
 * One tab of point records: a pull-to-refresh list with a header row, an empty-state view and its
 * own wait dialog. The activity sets pointType and pushes each fetched page in through loadData.
 * loadData appends the page to integralList, advances pagaNo, and enables pull-from-end only when
 * a full page arrived. Pulling up then requests the next page with this fragment's pageSize,
 * pagaNo and pointType through the shared static mHandler.
 */
package com.mivaro.plaza.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.framework.application.App;
import com.mivaro.framework.utils.NetUtils;
import com.mivaro.plaza.R;
import com.mivaro.plaza.adapter.IntegralDetailAdapter;
import com.mivaro.plaza.config.Constants;
import com.mivaro.plaza.control.SquareAppController;
import com.mivaro.plaza.entity.IntegralDetail;
import com.mivaro.plaza.view.EmptyView;
import com.mivaro.plaza.view.WaitLoadingDialog;
import com.mivaro.plaza.view.pullfresh.PullToRefreshBase;
import com.mivaro.plaza.view.pullfresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Silences lint's fragment-constructor check for this class.
 */
@SuppressLint("ValidFragment")
public class IntegralFragment extends Fragment {

	/**
	 * Static, so every instance uses the handler from the most recent newInstance call.
	 */
	private static Handler mHandler;
	private WaitLoadingDialog mwaitDialog;
	private IntegralDetailAdapter mAdapter;
	private View headView;
	public PullToRefreshListView mListView;
	private EmptyView mNoDataView;
	private TextView emptyTextView2;

	/**
	 * Page requested on the next pull-up; it starts at 1, grows after each loadData and returns to
	 * 1 when the list ends up empty.
	 */
	private int pagaNo = 1;
	private int pageSize = 10;
	
	private int pointType = 1;

	/**
	 * The single list the adapter displays; it is only appended to or cleared, never replaced, and
	 * the activity checks its size to decide whether to fetch.
	 */
	private List<IntegralDetail> integralList = new ArrayList<IntegralDetail>();
	
	/**
	 * Android re-creates fragments through this public no-argument constructor.
	 */
	public IntegralFragment() {
	}

	public static IntegralFragment newInstance(Handler mHandler) {
		IntegralFragment integralFragment = new IntegralFragment();
		IntegralFragment.mHandler = mHandler;
		return integralFragment;
	}

	/**
	 * 该fragment显示的积分类型
	 */
	public void setPointType(int pointType) {
		this.pointType = pointType;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_integral_list, null);
		
		mwaitDialog = new WaitLoadingDialog(getActivity());
		
		mNoDataView = (EmptyView) view.findViewById(R.id.integral_no_data_image);
		emptyTextView2 = mNoDataView.getTextView2();
		// Makes the empty view's second text clickable but takes no action.
		emptyTextView2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
			}
		});

		mListView = (PullToRefreshListView) view.findViewById(R.id.integral_listview);
		// Pull-up stays off until loadData receives a full page.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mListView.setOnRefreshListener(new ProductRefreshListener());

		headView = LayoutInflater.from(getActivity()).inflate(
				R.layout.integral_list_header, null);
		// The header is added before initData sets the adapter, because older ListView versions
		// reject headers added after setAdapter.
		mListView.getRefreshableView().addHeaderView(headView);
		
		initData();
		// Only shows the no-network image; no request is made here.
		checkNet();

		return view;
	}
	
	private void initData() {
		mAdapter = new IntegralDetailAdapter(getActivity(),
				integralList);
		mListView.setAdapter(mAdapter);		
	}
	
	/**
	 * Example with pageSize 10: a page of 10 rows enables pull-from-end and moves pagaNo from 1 to
	 * 2, while a page of 4 disables pulling; an empty first page shows the no-records view and
	 * resets pagaNo to 1.
	 */
	public void loadData(List<IntegralDetail> commodites) {
		
		if (mListView != null) {
			mListView.onRefreshComplete();
			cancleLoadingDialog();
			// Any non-empty page hides the empty view and shows the list again.
			if (commodites.size() > 0) {
				mNoDataView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			}

			if (pagaNo == 0) {
				integralList.clear();
			}

			if (commodites != null) {
				integralList.addAll(commodites);
			}
			mAdapter.notifyDataSetChanged();

			// A full page suggests that more rows may exist, so loading from the end is allowed.
			if (commodites.size() >= pageSize) {
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			} else {
				mListView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
			
			pagaNo ++;
			
			// The list is still empty after appending, so no records exist for this type.
			if (integralList != null && integralList.size() == 0) {
				mListView.setVisibility(View.GONE);
				showRquestErrorImage();
				pagaNo = 1;
			}
		}
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public List<IntegralDetail> getIntegralList() {
		return integralList;
	}
	
	/**
	 * No-network state: shows the empty view without hiding the list.
	 */
	public void showNetErrorImage() {
		mNoDataView.setEmptyBitmap(R.drawable.date_pic_nocontent);
		mNoDataView.setEmptyTv(getActivity().getResources().getString(R.string.no_net));
		mNoDataView.setTv2Visible();
		mNoDataView.getTextView2().setText("请检查网络设置");
		mNoDataView.getTextView2().setTextColor(Color.parseColor("#ffc8c8c8"));
		mNoDataView.getTextView2().setBackgroundColor(Color.parseColor("#F0F0F0"));
		mNoDataView.setVisibility(View.VISIBLE);
	}	

	/**
	 * No-records state: point image, "no points" text, and the second line hidden.
	 */
	public void showRquestErrorImage() {
		if (mNoDataView != null && getActivity() != null) {
			mNoDataView.setEmptyBitmap(R.drawable.common_prompt_img_point);
		}
		mNoDataView.setEmptyTv(getActivity().getResources().getString(
				R.string.have_no_integral));
		mNoDataView.setTv2Gone();
		mNoDataView.setVisibility(View.VISIBLE);
	}

	private void checkNet() {
		if (!NetUtils.isNetWorkAvailable(getActivity())) {
			showNetErrorImage();
		}

	}

	public void displayLoadingDialog(CharSequence text) {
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
	public void onDestroy(){
		super.onDestroy();
		if(mwaitDialog!=null){
			mwaitDialog.dismiss();
			mwaitDialog = null;
		}
	}
	
	class ProductRefreshListener implements
			PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// With no network, the refresh indicator is released after 500 ms through a handler on
			// the current thread.
			if (!NetUtils.isNetWorkAvailable(getActivity())) {
				Toast.makeText(getActivity(), R.string.no_net,
						Toast.LENGTH_SHORT).show();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mListView.onRefreshComplete();
					}
				}, 500);
			} else {
				// Requests page pagaNo of this tab's type; the reply goes to the static mHandler,
				// and loadData advances the page.
				String plazaId = App.getInstance().mPreferencesHelper.getString(Constants.PLAZA_CODE, "E002");				
				displayLoadingDialog("");
				SquareAppController.getInstance().setHandler(mHandler, getActivity());
				SquareAppController.getInstance().getIntegralDetail(""+pageSize, ""+pagaNo, ""+pointType, plazaId);
			}
		}

		@Override
		public void onMoveToRefresh(PullToRefreshBase<ListView> refreshView) {
		}
	}
}

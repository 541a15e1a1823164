/*
 * Bottom popup listing job names from a string-array resource; tapping a row hands that name to an
 * optional listener and closes the popup, and the cancel icon also closes it. init copies the
 * array into list, initViews finds the ListView and cancel icon, and setJobAdapter binds list to
 * the ListView. setJobAdapter reads both list and job_name_list, so both must be set before it
 * runs; the constructor calls it right after super.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.mivaro.mobile.rechargepaysdk.pay.CashierApplication;
import com.mivaro.mobile.rechargepaysdk.pay.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SdkJobListPop extends BasePopUpWindow implements View.OnClickListener {
	private ListView job_name_list;
	private ImageView mCancel;
	private String [] jobsArr;

	Context context;
	
	List<String> list;
	
	private OnPopItemClickListener clickListener;

	public SdkJobListPop(Context context, int width, int height) {
		super(LayoutInflater.from(context).inflate(R.layout.rechargepaysdk2_job_name_pop, null), width, height);
		setJobAdapter(context);
	}

	@Override
	public void initViews() {
		job_name_list=(ListView)findViewById(R.id.paysdk2_job_name_list);
		mCancel=(ImageView)findViewById(R.id.paysdk2_job_name_cancle);
	}

	@Override
	public void initEvents() {
		mCancel.setOnClickListener(this);
	}

	@Override
	public void init() {
		list=new ArrayList<String>();
		// The array is read from the application instance's resources, not the constructor's
		// context, so the list does not depend on which context built the popup.
		jobsArr=CashierApplication.getInstance().getResources().getStringArray(R.array.rechargesdk_jobs_arry);
		Collections.addAll(list, jobsArr);
	}

	@Override
	public void onClick(View v) {
		dismissPop();
	}
	public void setJobAdapter(final Context context) {
		ArrayAdapter<String> adapter=new ArrayAdapter(context, R.layout.rechargepaysdk2_protocol_item, list);
		job_name_list.setAdapter(adapter);
		job_name_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (clickListener != null) {
                   list.get(position);
					// position indexes list directly because the adapter is built over this same
					// list; with no listener set, a tap only dismisses.
					clickListener.onPopItemClick(list.get(position));
				}
				dismissPop();
			}
		});
	}
	public void dismissPop() {
		// The isShowing guard lets both the cancel icon and a row tap call this without dismissing
		// twice.
		if (isShowing()) {
			dismiss();
		}
	}
	public void showPopWindow(View view) {
		showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}
	public void setPopItemClickListener(OnPopItemClickListener listener) {
		this.clickListener = listener;
	}
    public interface OnPopItemClickListener {
		void onPopItemClick(String name);
	}
}

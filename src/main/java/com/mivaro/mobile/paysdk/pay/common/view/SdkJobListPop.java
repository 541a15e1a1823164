/*
 * Bottom popup that lists job titles from the string array paysdk_jobs_arry and reports the chosen
 * one. init copies the array into list, initViews finds the list view and the cancel image, and
 * the constructor's setJobAdapter call binds them. That call depends on list and job_name_list
 * being set before the constructor body runs. Picking an item hands its title to the registered
 * listener, if there is one, and closes the popup; the cancel image closes it too.
 */
package com.mivaro.mobile.paysdk.pay.common.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.paysdk.pay.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SdkJobListPop extends BasePopUpWindow implements View.OnClickListener {


    private ListView job_name_list;

    private ImageView mCancel;

    List<String> list;

    Context context;

    private String[] jobsArr;

    private OnPopItemClickListener clickListener;

    public SdkJobListPop(Context context, int width, int height) {
        super(LayoutInflater.from(context).inflate(R.layout.paysdk2_job_name_pop, null), width, height);
        setJobAdapter(context);
    }

    @Override
    public void initViews() {
        job_name_list = (ListView) findViewById(R.id.paysdk2_job_name_list);
        mCancel = (ImageView) findViewById(R.id.paysdk2_job_name_cancle);
    }

    @Override
    public void initEvents() {
        mCancel.setOnClickListener(this);
    }

    @Override
    public void init() {
        list = new ArrayList<>();
        // Titles come from the application's resources, not from the context passed in.
        jobsArr = CashierApplication.getInstance().getResources().getStringArray(R.array.paysdk_jobs_arry);
        Collections.addAll(list, jobsArr);
    }

    @Override
    public void onClick(View view) {
        dismissPop();
    }

    public void setJobAdapter(Context context) {
        ArrayAdapter adapter = new ArrayAdapter(context, R.layout.paysdk2_protocol_item, list);
        job_name_list.setAdapter(adapter);
        job_name_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Without a listener, the tap still closes the popup.
                if (null != clickListener) {
                    String jobTitle = list.get(position);
                    clickListener.onPopItemClick(list.get(position));
                }
                dismissPop();
            }
        });
    }

    /**
     * Checks isShowing first, so calling this on a closed popup does nothing.
     */
    public void dismissPop() {
        if (this.isShowing()) {
            this.dismiss();
        }

    }

    public void showPopWindow(View view) {
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public interface OnPopItemClickListener {
        public void onPopItemClick(String itemDes);
    }

    /**
     * Can be set any time after construction, since the item handler reads the field when the tap
     * happens.
     */
    public void setPopItemClickListener(OnPopItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}

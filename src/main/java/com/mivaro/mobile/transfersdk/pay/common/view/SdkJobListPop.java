/*
 * Shows a pop-up listing job names taken from a string-array resource and hands the tapped name to
 * a listener the caller supplies. init copies the resource array into list, initViews looks up the
 * list view and the cancel icon, and initEvents wires the icon. The constructor then binds list to
 * the list view through setJobAdapter. Tapping a row passes that row's text to the listener, if
 * one was set with setPopItemClickListener, and then closes the pop-up; tapping the cancel icon
 * only closes it. showPopWindow places the pop-up at the bottom of the window that holds the given
 * view.
 */
package com.mivaro.mobile.transfersdk.pay.common.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.mivaro.mobile.transfersdk.pay.CashierApplication;
import com.mivaro.mobile.transfersdk.pay.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SdkJobListPop extends BasePopUpWindow implements View.OnClickListener {
    private ImageView mCancel;

    Context context;

    private ListView job_name_list;
    private String[] jobsArr;

    //外部实现的listner,里面有个方法需要实现
    private OnPopItemClickListener clickListener;

    public SdkJobListPop(Context context, int width, int height) {
        super(LayoutInflater.from(context).inflate(R.layout.transferpaysdk2_job_name_pop, null), width, height);
        // setJobAdapter reads job_name_list and list, so initViews and init must already have set
        // both when this line runs.
        setJobAdapter(context);

    }

    /**
     * Declared without an initializer because a field initializer runs after the superclass
     * constructor returns and would replace any list built during that constructor.
     */
    List<String> list;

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
        jobsArr = CashierApplication.getInstance().getResources().getStringArray(R.array.transpaysdk_jobs_arry);

        // Keeps the resource order, so row positions in the list view match indexes into list.
        Collections.addAll(list, jobsArr);
    }

    @Override
    public void onClick(View v) {
        dismissPop();
    }


    /**
     * 为ListView填充职业列表数据
     */
    public void setJobAdapter(Context context) {
        job_name_list.setAdapter(new ArrayAdapter<>(context, R.layout.transferpaysdk2_protocol_item, list));
        job_name_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (clickListener != null) {
                    String selestedStr = list.get(position);
                    // The position indexes list directly because the adapter wraps this same list.
                    // With no listener set, the tap still closes the pop-up.
                    clickListener.onPopItemClick(list.get(position));
                }
                dismissPop();

            }
        });
    }

    public void dismissPop() {
        // Skips dismiss when the pop-up is not on screen, so callers may call this at any time.
        if (isShowing()) {
            dismiss();
        }
    }

    public void showPopWindow(View v) {
        showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    public void setPopItemClickListener(OnPopItemClickListener listener) {
        this.clickListener = listener;
    }

    //外部回调的监听事件
   public interface OnPopItemClickListener {
        void onPopItemClick(String str);

    }

}

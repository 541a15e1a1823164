/*
 * Wraps an inflated progress layout in a LinearLayout whose own visibility is its only state.
 * updateLoadingViewStatus shows the whole view for LOADING and removes it from layout with GONE
 * for FINISH. Any other status value leaves the visibility as it was.
 */
package com.mivaro.mobile.transfersdk.pay.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mivaro.mobile.transfersdk.pay.R;

/**
 * loading控件
 */
public class TransferSdkLoadingView extends LinearLayout {

    public interface SdkLoadingInterface{
        int LOADING = 1;
        int FINISH = 2;

    }

    private LayoutInflater inflater;
    private View rootView;


    public TransferSdkLoadingView(Context context) {
        super(context);
        init(context);
    }

    public TransferSdkLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    private void init(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.sheet_transfer_progress_view, null);
        // The inflated root has no layout params because it was inflated without a parent, so it
        // gets the LinearLayout's default params.
        this.addView(rootView);

    }


    /**
     * 设置布局显示状态
     * @param status
     */
    public void updateLoadingViewStatus(int status){
        switch(status){
            case SdkLoadingInterface.LOADING:
                setVisibility(VISIBLE);
                break;
            case SdkLoadingInterface.FINISH:
                setVisibility(GONE);
                break;
        }
    }
}

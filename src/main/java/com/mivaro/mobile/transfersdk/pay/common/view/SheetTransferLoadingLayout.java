/*
 * Provides a button-like bar that switches between a loading group and a text label. Both
 * constructors inflate the layout and add it at full width, with a height taken from
 * ResUtil.dip2px(context, 52). They then look up the loading group and the text view and start in
 * NORMAL. setSdkLoadingStatus picks one of three states: LOADING shows only the loading group,
 * while NORMAL and PROTOL show only the text, each with a different string resource.
 */
package com.mivaro.mobile.transfersdk.pay.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.common.utils.ResUtil;

/**
 * loading控件
 */
public class SheetTransferLoadingLayout extends FrameLayout {

    /**
     * These are the status codes setSdkLoadingStatus accepts. Any other value matches no case and
     * leaves the views as they were.
     */
    public interface SdkLoadingInterface{
        public static final int LOADING = 1;
        public static final int NORMAL = 2;
        public static final int PROTOL = 3;
    }

    private LayoutInflater inflater;
    private View rootView;
    private LinearLayout loadingLayout;
    private TextView normalTv;

    public SheetTransferLoadingLayout(Context context) {
        super(context);
        init(context);
    }

    public SheetTransferLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    private void init(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.sheet_transfer_progress_button, null);
        this.addView(rootView, LayoutParams.MATCH_PARENT, ResUtil.dip2px(context, 52));

        loadingLayout = (LinearLayout)rootView.findViewById(R.id.sheet_transfer_pb_ll);
        normalTv = (TextView)rootView.findViewById(R.id.sheet_transfer_pb_tv);
        setSdkLoadingStatus(SdkLoadingInterface.NORMAL);
    }


    /**
     * 设置布局显示状态
     * @param status
     */
    public void setSdkLoadingStatus(int status){
        switch(status){
            case SdkLoadingInterface.LOADING:
                // LOADING leaves the text unchanged; switching back to NORMAL or PROTOL sets it
                // again from resources.
                loadingLayout.setVisibility(VISIBLE);
                normalTv.setVisibility(GONE);
                break;
            case SdkLoadingInterface.NORMAL:
                normalTv.setText(R.string.paysdk_confrim_pay);
                loadingLayout.setVisibility(GONE);
                normalTv.setVisibility(VISIBLE);
                break;
            case SdkLoadingInterface.PROTOL:
                normalTv.setText(R.string.transfersdk_dense_pay_protol_pay);
                loadingLayout.setVisibility(GONE);
                normalTv.setVisibility(VISIBLE);
                break;
        }
    }
}

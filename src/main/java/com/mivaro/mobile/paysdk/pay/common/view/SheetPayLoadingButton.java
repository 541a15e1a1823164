/*
 * A confirm-pay button that inflates paysdk_progress_button into itself and switches between a
 * loading row and a text label. setSdkLoadingStatus picks the state. LOADING shows the loading
 * layout and hides the label. NORMAL and PROTOL hide the loading layout and show the label with
 * either the plain or the protocol confirm text. The button starts in NORMAL.
 */
package com.mivaro.mobile.paysdk.pay.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.pay.R;

public class SheetPayLoadingButton extends FrameLayout {


    private TextView normalTv;
    private LayoutInflater inflater = null;
    private View rootView = null;

    private LinearLayout loadingLayout;
    private FrameLayout loadingContainer;

    public SheetPayLoadingButton(Context context) {
        super(context);
        init(context);
    }

    public SheetPayLoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        rootView = inflater.inflate(R.layout.paysdk_progress_button, null);

        addView(rootView);

        loadingLayout = (LinearLayout)rootView.findViewById(R.id.paysdk2_loading_btn_layout);

        normalTv = (TextView)rootView.findViewById(R.id.paysdk2_loading_txt_layout);

        loadingContainer = (FrameLayout)rootView.findViewById(R.id.paysdk2_loading_container);
        // Without this call the button would show whatever visibility the layout XML sets.
        setSdkLoadingStatus(SdkLoadingInterface.NORMAL);
    }


    /**
     * A value other than the three constants matches no case and leaves the current state
     * unchanged. LOADING keeps the label's last text, and NORMAL or PROTOL rewrites it when the
     * label is shown again.
     */
    public void setSdkLoadingStatus(int type){
        switch (type){
            case SdkLoadingInterface.LOADING:
                loadingLayout.setVisibility(VISIBLE);
                normalTv.setVisibility(GONE);
                break;
            case SdkLoadingInterface.NORMAL:
                normalTv.setText(R.string.paysdk_confrim_pay);
                loadingLayout.setVisibility(GONE);
                normalTv.setVisibility(VISIBLE);
                break;
            case SdkLoadingInterface.PROTOL:
                normalTv.setText(R.string.paysdk2_confirm_pay_with_protocol);
                loadingLayout.setVisibility(GONE);
                normalTv.setVisibility(VISIBLE);
                break;
        }

    }

    /**
     * State codes accepted by setSdkLoadingStatus.
     */
    public interface SdkLoadingInterface{
        int LOADING = 1;
        int NORMAL = 2;
        int PROTOL = 3;
    }
}

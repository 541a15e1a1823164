/*
 * Pay button body that swaps between a loading indicator and a text label. init inflates the
 * layout at full width and 52dp height, finds the two views and starts in NORMAL.
 * setSdkLoadingStatus then switches between LOADING, NORMAL and PROTOL.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ResUtil;

public class SheetTransferLoadingLayout extends FrameLayout {

    /**
     * Status codes for setSdkLoadingStatus; only these three values change the views.
     */
    public interface SdkLoadingInterface {
        int LOADING = 1;
        int NORMAL = 2;
        int PROTOL = 3;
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
        rootView = inflater.inflate(R.layout.sheet_recharge_progress_button, null);
        // -1 is the MATCH_PARENT width; the height is 52dp converted to pixels for the device
        // density.
        addView(rootView, -1, ResUtil.dip2px(context, 52f));

        loadingLayout = (LinearLayout) rootView.findViewById(R.id.sheet_transfer_pb_ll);
        normalTv = (TextView) rootView.findViewById(R.id.sheet_transfer_pb_tv);
        setSdkLoadingStatus(SdkLoadingInterface.NORMAL);
    }

    public void setSdkLoadingStatus(int status) {
        // Any other value matches no case and leaves both views as they were.
        switch (status) {
            // LOADING keeps the label's last text hidden. NORMAL and PROTOL each set their own
            // text, so switching back always shows the right string.
            case SdkLoadingInterface.LOADING:
                loadingLayout.setVisibility(VISIBLE);
                normalTv.setVisibility(GONE);
                break;
            case SdkLoadingInterface.NORMAL:
                normalTv.setText(R.string.paysdk_confrim_pay);
                loadingLayout.setVisibility(GONE);
                normalTv.setVisibility(VISIBLE);
                break;
            // PROTOL differs from NORMAL only in the label's string resource.
            case SdkLoadingInterface.PROTOL:
                normalTv.setText(R.string.transfersdk_dense_pay_protol_pay);
                loadingLayout.setVisibility(GONE);
                normalTv.setVisibility(VISIBLE);
                break;
        }
    }
}

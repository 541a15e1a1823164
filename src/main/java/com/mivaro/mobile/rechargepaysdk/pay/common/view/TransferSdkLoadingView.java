/*
 * Loading view that inflates one layout and shows or hides itself as a whole:
 * updateLoadingViewStatus makes it VISIBLE for LOADING and GONE for FINISH.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mivaro.mobile.rechargepaysdk.pay.R;

public class TransferSdkLoadingView extends LinearLayout {
    public interface SdkLoadingInterface {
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
        rootView = inflater.inflate(R.layout.sheet_recharge_progress_view, null);
        // The root was inflated with no parent, so addView without params uses this LinearLayout's
        // default layout params, not sizes declared on the inflated root.
        addView(rootView);
    }

    public void updateLoadingViewStatus(int status) {
        // Other values leave visibility unchanged, which at creation is whatever the view was
        // constructed with.
        switch (status) {
            case SdkLoadingInterface.LOADING:
                setVisibility(VISIBLE);
                break;
            case SdkLoadingInterface.FINISH:
                setVisibility(GONE);
                break;
        }
    }

}

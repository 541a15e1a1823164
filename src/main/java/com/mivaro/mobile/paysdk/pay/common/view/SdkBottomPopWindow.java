/*
 * Bottom-anchored popup built on BasePopUpWindow from an inflated layout that fills the screen;
 * initViews finds its cancel button and item container. The event, init and click hooks are empty
 * here. The two listener interfaces are declared for callers of the popup. show places the window
 * at the bottom of the window that holds the given view.
 */
package com.mivaro.mobile.paysdk.pay.common.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mivaro.mobile.paysdk.pay.R;

public class SdkBottomPopWindow extends BasePopUpWindow implements View.OnClickListener {

    private LayoutInflater inflater;

    private Context mContext;

    private LinearLayout itemContainerLayout;
    private boolean isHasSubTitle;

    private Button cancleButton;
    private LinearLayout mLayout;
    private PopWindowListener listener;
    private PopWindowCancelListener mCancelListener;
    private Button cancleBtn;


    public SdkBottomPopWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.paysdk_comm_bottompop,null),
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // No subtitle by default; the context is kept in mContext.
        isHasSubTitle = false;
        mContext = context;
    }

    @Override
    public void initViews() {
        cancleButton = (Button) findViewById(R.id.paysdkcamp_pop_cancle);
        itemContainerLayout = (LinearLayout) findViewById(R.id.paysdk_bottom_container);
    }

    @Override
    public void initEvents() {

    }

    @Override
    public void init() {
    }

    @Override
    public void onClick(View v) {

    }

    public void show(View rootView){
        showAtLocation(rootView, Gravity.BOTTOM, 0,0);
    }

    public interface PopWindowListener {
        public void onPopSelected(int position);
    }

    public interface PopWindowCancelListener {
        public void onPopCancel();
    }
}

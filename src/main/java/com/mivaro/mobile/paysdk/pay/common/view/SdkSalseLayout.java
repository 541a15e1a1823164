/*
 * A compound view that inflates the paysdk2_salse_item layout into itself and fills its icon and
 * text through setSalseMsg. The icon is a TextView, so it can show a label over its background.
 */
package com.mivaro.mobile.paysdk.pay.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.pay.R;

public class SdkSalseLayout extends LinearLayout {

    Context mContext;
    /**
     * Icon slot; it is a TextView so that type 2 can write text on it.
     */
    private TextView mSalseImageView;
    private TextView mSalseTextView;
    LayoutInflater mInflater;
    View mRootView;

    public SdkSalseLayout(Context context) {
        super(context);
        initView(context);
    }

    public SdkSalseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRootView = mInflater.inflate(R.layout.paysdk2_salse_item,null);
        addView(mRootView);
        mSalseImageView  = mRootView.findViewById(R.id.paysdk2_item_salse_img);
        mSalseTextView = mRootView.findViewById(R.id.paysdk2_item_salse_txt);
    }

    /**
     * Type 1 sets only the icon background, and type 2 also writes couponType as the icon's text.
     * Any other type leaves the icon as it was. salseTxt is set in every case.
     */
    public void setSalseMsg(int resId,String salseTxt,int type,String couponType){
        switch (type){
            case 1:
                mSalseImageView.setBackgroundResource(resId);
                break;
            case 2:
                mSalseImageView.setText(couponType);
                mSalseImageView.setBackgroundResource(resId);
                break;
            default:
                break;
        }
        mSalseTextView.setText(salseTxt);
    }
}

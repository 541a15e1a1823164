/*
 * Shows the payment success sheet as a chain of three animations and then closes the SDK with
 * SUCCESS. Each animation is started from the previous one's onAnimationEnd: first the scale on
 * the success image, then a fade on the completion icon, then a fade on the text. The icon and the
 * text become visible only when their own fade starts. The animations are loaded in onCreate, and
 * the chain starts from initView once the views exist. Back presses are always swallowed, so the
 * sequence runs to its end.
 */
package com.mivaro.mobile.transfersdk.pay.cashierpay.newPayFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.SNTransferPay;
import com.mivaro.mobile.transfersdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.transfersdk.pay.common.view.SheetTransferTitleBar;

public class NewTransferSuccessFragment extends NewTransferBaseFragment {

    private View rootView;

    private ImageView successImg;

    private ImageView complImg;

    private TextView comTv;

    private Animation animation;

    private Animation alphaAnim, tvAnim;

    private SheetTransferTitleBar titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        animation = AnimationUtils.loadAnimation(baseSheetActivity, R.anim.sheet_transfer_sdk_scale);
        alphaAnim = AnimationUtils.loadAnimation(baseSheetActivity, R.anim.sheet_transfer_sdk_alpha);
        // Loads the same alpha resource into a second object, so the text has its own animation
        // instance and listener separate from the icon's.
        tvAnim = AnimationUtils.loadAnimation(baseSheetActivity, R.anim.sheet_transfer_sdk_alpha);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sheet_transfer_pay_success, null);
        interceptViewClickListener(rootView);
        initView();
        return rootView;
    }

    private void initView() {
        titleBar = getView(rootView, R.id.sheet_success_transfer_title);
        successImg = getView(rootView, R.id.sheet_success_transfer_img);
        complImg = getView(rootView, R.id.sheet_success_transfer_comp);
        comTv = getView(rootView, R.id.sheet_success_transfer_txt);
        showSuccess();
    }

    private void showSuccess() {
        titleBar.initTitleBar(R.string.paysdk2_pay_title_phone, 1001, 1);
        successImg.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Starts the second step only after the scale has finished.
                startOtherAnim();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void startOtherAnim() {
        complImg.startAnimation(alphaAnim);
        alphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The icon is made visible only when its fade begins.
                complImg.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startTextAnim();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }

    private void startTextAnim() {
        comTv.startAnimation(tvAnim);
        tvAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The text appears only when its fade begins, after the icon's fade has ended.
                comTv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Ending the last animation is the only point where this sheet leaves the SDK, and
                // it does so with SUCCESS.
                SDKUtils.exitSDK(SNTransferPay.SDKResult.SUCCESS);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean interceptBackPressed() {
        // Always returns true, so a back press can never interrupt the success sequence.
        return true;
    }
}

/*
 * The payment success screen, which plays three animations in a chain and then closes the SDK with
 * a success result. A scale on the success image ends by starting a fade on the check mark image.
 * That fade ends by starting a fade on the text, and the text fade's end calls SDKUtils.exitSDK
 * with SUCCESS. Back is intercepted for the whole life of the screen, so the sequence cannot be
 * cut short by the user.
 */
package com.mivaro.mobile.rechargepaysdk.pay.cashier.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.SNRechargePay;
import com.mivaro.mobile.rechargepaysdk.pay.base.RechargeBaseFragment;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.SDKUtils;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.SheetTransferTitleBar;

/**
 * 话费支付成功页面
 */
public class RechargeSuccessFragment extends RechargeBaseFragment {

    private SheetTransferTitleBar titleBar;
    private ImageView successImg;
    private ImageView complImg;
    private TextView comTv;
    private Animation animation;
    private Animation alphaAnim;
    private Animation tvAnim;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        animation = AnimationUtils.loadAnimation(baseSheetActivity, R.anim.sheet_recharge_sdk_scale);
        alphaAnim = AnimationUtils.loadAnimation(baseSheetActivity, R.anim.sheet_recharge_sdk_alpha);
        // tvAnim is loaded from the same resource as alphaAnim but as its own instance, so setting
        // its listener does not replace the listener on the check mark's fade.
        tvAnim = AnimationUtils.loadAnimation(baseSheetActivity, R.anim.sheet_recharge_sdk_alpha);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sheet_recharge_pay_success, null);
        interceptViewClickListener(rootView);
        initView();
        return rootView;
    }

    private void initView() {
        titleBar = (SheetTransferTitleBar) getView(rootView, R.id.sheet_success_transfer_title);
        successImg = (ImageView) getView(rootView, R.id.sheet_success_transfer_img);
        complImg = (ImageView) getView(rootView, R.id.sheet_success_transfer_comp);
        comTv = (TextView) getView(rootView, R.id.sheet_success_transfer_txt);
        showSuccess();
    }

    private void showSuccess() {
        titleBar.initTitleBar(R.string.paysdk2_pay_title_phone, 1001, 1);
        successImg.startAnimation(animation);
        //动画加载监听
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startOtherAnim();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 开始对号动画
     */
    private void startOtherAnim() {
        complImg.startAnimation(alphaAnim);
        alphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The check mark is made visible only when its fade begins, so it appears after
                // the scale animation has finished.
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

    /**
     * 开始文字动画
     */
    private void startTextAnim() {
        comTv.startAnimation(tvAnim);
        tvAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The text is likewise made visible only at the start of its own fade, which is
                // the last step of the chain.
                comTv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The end of the last animation closes the SDK and reports SUCCESS.
                SDKUtils.exitSDK(SNRechargePay.SDKResult.SUCCESS);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean interceptBackPressed() {
        // Always returns true, so Back is ignored while the success sequence runs.
        return true;
    }


}

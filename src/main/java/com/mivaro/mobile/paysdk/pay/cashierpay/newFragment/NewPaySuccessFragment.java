/*
 * Plays the payment-success animation and then decides where the flow goes next. onCreate loads
 * three animations and keeps the arguments; onCreateView binds the views and starts the chain. The
 * oval scales first, its end starts the check-mark fade, and that end starts the text fade. When
 * the text fade ends, a coupon-refund screen opens if both an amount and a coupon name were
 * passed; otherwise a success screen opens for a password payment whose "isFirstSimplePwd" flag is
 * false; in every other case the SDK exits with a success result. Back presses are intercepted for
 * the whole screen.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;
import com.mivaro.mobile.paysdk.pay.qpayfirst.PaySuccessActivity;
import com.mivaro.mobile.paysdk.pay.virtual_ticket.restitution.ui.VirtualTicketRestitutionActivity;

public class NewPaySuccessFragment extends NewPayBaseFragment {

    private View rootView;
    private SheetPayTitleBar succsssTitleBar;
    private ImageView ovalImageView,hookImageView;
    private Animation ovalAnim,hookAnim,txtAnim;
    private TextView comTextView;
    /**
     * The whole argument bundle, forwarded as extras to whichever activity is opened at the end.
     */
    private Bundle pwdBundle;
    private String amount,couponName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded in onCreate so they exist before initView starts them; the two alpha animations
        // are separate instances, so each keeps its own listener.
        ovalAnim = AnimationUtils.loadAnimation(baseSheetActivity, R.anim.sheet_pay_sdk_scale);
        hookAnim = AnimationUtils.loadAnimation(baseSheetActivity, R.anim.sheet_pay_sdk_alpha);
        txtAnim = AnimationUtils.loadAnimation(baseSheetActivity, R.anim.sheet_pay_sdk_alpha);
        // Without arguments, pwdBundle, amount and couponName stay null, which leads to the
        // SDK-exit branch.
        if(getArguments()!=null){
            pwdBundle = getArguments();
            if(getArguments().containsKey("amount")){
                amount = getArguments().getString("amount");
            }
            if(getArguments().containsKey("couponName")){
                couponName = getArguments().getString("couponName");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.sheet_pay_success_fragment,null);
        interceptViewClickListener(rootView);
        initView();
        return rootView;
    }

    private void initView() {
        succsssTitleBar= (SheetPayTitleBar) getView(rootView,R.id.sheet_pay_success_titlebar);
        ovalImageView= (ImageView) getView(rootView,R.id.sheet_success_pay_img);
        hookImageView= (ImageView) getView(rootView,R.id.sheet_success_pay_comp);
        comTextView= (TextView) getView(rootView,R.id.sheet_success_pay_txt);
        // The title bar gets no back icon resource here, unlike the other sheet screens, which
        // pass a back drawable.
        succsssTitleBar.initTitleBar(R.string.paysdk_app_title_sdk, 1,1001);
        showSuccess();
    }

    private void showSuccess() {
        ovalImageView.startAnimation(ovalAnim);

        // The listener is attached in the same main-thread pass that starts the animation, before
        // any frame runs it, so the end callback still arrives.
        ovalAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hookAnim();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 打勾动画
     */
    private void hookAnim() {
        hookImageView.startAnimation(hookAnim);

        hookAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The check mark becomes visible only when its fade begins, so it appears together
                // with the animation.
                hookImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                txtAnim();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 支付成功字样动画
     */
    private void txtAnim() {
        comTextView.startAnimation(txtAnim);
        txtAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                comTextView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Both values must be non-empty; a coupon name with an empty amount falls through
                // to the password check.
                if(!TextUtils.isEmpty(amount) && !TextUtils.isEmpty(couponName)){
                    Intent intent = new Intent(baseSheetActivity, VirtualTicketRestitutionActivity.class);
                    intent.putExtra("amount", amount);
                    intent.putExtra("couponName", couponName);
                    // All arguments are added as well, so "amount" and "couponName" reach the
                    // refund screen both ways.
                    intent.putExtras(pwdBundle);
                    startActivity(intent);
                }else if(null != pwdBundle && !pwdBundle.getBoolean("isFirstSimplePwd",true)
                        && pwdBundle.getBoolean("isPayPwd")){
                    Intent intent = new Intent(baseSheetActivity, PaySuccessActivity.class);
                    intent.putExtras(pwdBundle);
                    startActivity(intent);
                }else {
                    // Reached when neither screen is opened, e.g. empty arguments, or "isPayPwd"
                    // false.
                    SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public boolean interceptBackPressed() {
        // Always true, so back presses are kept from this screen while the animation chain and its
        // routing run.
        return true;
    }

}

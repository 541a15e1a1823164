/*
 * Reuses the login pay-success layout, relabels its bind and unbind buttons as open and skip, and
 * routes both through one click handler.
 */
package com.mivaro.mobile.paysdk.pay.password;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.paysdk.pay.password.manager.PasswordActionManager;

/**
 * 付款成功，询问是否开通六位数字支付密码：开通进入 MobilePayPwdSetFragment，跳过则结束 SDK（成功）
 */
public class MobilePayPwdEnteryFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.paysdk_login_paysuccess_layout, container, false);
        interceptViewClickListener(rootView);
        setHeadTitle(R.string.paysdk_app_title_sdk);
        // Missing arguments or a missing totalFee give null, which fenToYuan turns into "0.00", so
        // the text reads ¥0.00 instead of failing.
        String totalFee = getArguments() == null ? null : getArguments().getString("totalFee");
        ((TextView) rootView.findViewById(R.id.sdk_login_tv_pay_success)).setText(
                ResUtil.getString(R.string.paysdk_pay) + " ¥" + StringUtil.fenToYuan(totalFee));
        ((TextView) rootView.findViewById(R.id.sdk_login_tv_pay_success_tip)).setText(R.string.paysdk_mobile_pwd_open_offer);
        Button open = (Button) rootView.findViewById(R.id.paysdk_login_bind);
        open.setText(R.string.paysdk_mobile_pwd_open);
        // Both buttons share this listener, and onClick tells them apart by id.
        open.setOnClickListener(this);
        Button skip = (Button) rootView.findViewById(R.id.paysdk_login_unbind);
        skip.setText(R.string.paysdk_mobile_pwd_skip);
        skip.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.paysdk_login_bind) {
            // Passes the fragment's own arguments unchanged to the password setup step.
            new PasswordActionManager().toPasswordSetActivity(getArguments(), getActivity());
        } else {
            // Any other click, which can only be the skip button, ends the SDK as a success,
            // because the payment has already gone through.
            SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
        }
    }
}

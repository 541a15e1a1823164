/*
 * Looks up an offline coupon for a paid order and, depending on the answer, sends the user to a
 * coupon result screen or back into the password flow. toRestitution creates a net helper,
 * registers a listener, then sends the request with the device id. Both listener branches first
 * check that fromFragment and its activity are still alive. On success, the amount and coupon name
 * go into pwdBundle and are shown either as a NewPaySuccessFragment inside a PayBaseSheetActivity
 * or as VirtualTicketRestitutionActivity. On a reported error, pwdBundle's uuid and password flags
 * go to PasswordActionManager.judgeOpenPassword.
 */
package com.mivaro.mobile.paysdk.pay.virtual_ticket.restitution.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.volley.Response;
import com.mivaro.mobile.paysdk.pay.cashierpay.PayBaseSheetActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPaySuccessFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.DeviceInfoUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.paysdk.pay.password.manager.PasswordActionManager;
import com.mivaro.mobile.paysdk.pay.virtual_ticket.restitution.ui.VirtualTicketRestitutionActivity;

/**
 * 线下消费券流程管理类
 */
public class VirtualTicketRestitutionManager {
    /* 网络请求类 */
    private VirtualTicketRestitutionNetHelper virtualTicketRestitutionNetHelper;
    /*
     *启动页面
	 *来源	fromFragment 启动目标页面
	 *必填	是
	 *@userId 易购用户id
	 *@payOrderId 易付宝订单id
	 *@payMoney 支付金额
	 */
    public void toRestitution(final Fragment fromFragment, String userId, String payOrderId, String payMoney, final Bundle pwdBundle, Response.ErrorListener errorCallListener) {
        // A new helper is made on every call and replaces the field. The listener is set before
        // sendRequest because the helper's response callback calls it without a null check.
        virtualTicketRestitutionNetHelper = new VirtualTicketRestitutionNetHelper();
        virtualTicketRestitutionNetHelper.setDataListener(new VirtualTicketRestitutionNetHelper.OnRestitutionListener() {

            @Override
            public void onSuccess(String amount, String couponName) {
                //页面未销毁时才跳转
                if (!ActivityUtil.isFragmentDestory(fromFragment.getActivity(), fromFragment)) {
                    //易付宝都是用fragment进行界面跳转的
                    if (fromFragment.getActivity() instanceof PayBaseSheetActivity) {
                        NewPaySuccessFragment newPaySuccessFragment = new NewPaySuccessFragment();
                        // The caller's own pwdBundle gains the amount and couponName keys before
                        // it becomes the fragment's arguments.
                        pwdBundle.putString("amount", amount);
                        pwdBundle.putString("couponName", couponName);
                        newPaySuccessFragment.setArguments(pwdBundle);
                        ((PayBaseSheetActivity) (fromFragment.getActivity())).addFragment(newPaySuccessFragment, NewPaySuccessFragment.class.getSimpleName(), true);
                    } else {
                        //短信没有用fragment进行跳转的
                        Intent intent = new Intent(fromFragment.getActivity(), VirtualTicketRestitutionActivity.class);
                        intent.putExtra("amount", amount);
                        intent.putExtra("couponName", couponName);
                        // putExtras runs after the two putExtra calls, so an amount or couponName
                        // key already in pwdBundle would overwrite the fresh values.
                        intent.putExtras(pwdBundle);
                        fromFragment.startActivity(intent);
                        // Finishing the caller removes it from the back stack behind the result
                        // screen.
                        fromFragment.getActivity().finish();
                    }
                }
            }

            @Override
            public void onErrorHappened(String errorMessage) {
                LogUtils.d("jone", "VirtualTicketRestitutionManager--onErrorHappened 失败");
                if (!ActivityUtil.isFragmentDestory(fromFragment.getActivity(), fromFragment)) {
                    PasswordActionManager passwordActionManager = new PasswordActionManager();
                    // isFirstSimplePwd defaults to true and isPayPwd to false when absent, the
                    // same defaults VirtualTicketRestitutionActivity.resultMethod uses.
                    passwordActionManager.judgeOpenPassword(fromFragment.getActivity(), pwdBundle.getString("uuid"), pwdBundle.getBoolean("isFirstSimplePwd", true), pwdBundle.getBoolean("isPayPwd"), pwdBundle);
                }
            }
        });
        // errorCallListener goes straight into the request as its Volley error listener, so those
        // failures bypass onErrorHappened and the password fallback.
        virtualTicketRestitutionNetHelper.sendRequest(userId, payOrderId, payMoney, DeviceInfoUtil.getDeviceId(), errorCallListener);
    }
}

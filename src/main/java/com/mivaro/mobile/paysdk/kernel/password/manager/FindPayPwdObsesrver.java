/*
 * Handles the result of the request that asks which checks a payment-password recovery needs, then
 * opens RetrievePayPwdActivity with that result. FindPwdActionManager creates it and registers it
 * on RetrievePayPwdNetDataHelper, which calls onUpdate with a bean built from the response. The
 * order id, merchant order ids and flag given to the constructor are copied into the launched
 * Intent. That tells the recovery screen which order and which password type it serves.
 */
package com.mivaro.mobile.paysdk.kernel.password.manager;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.mivaro.mobile.paysdk.kernel.password.model.FindPayPwdMethodBean;
import com.mivaro.mobile.paysdk.kernel.password.retrieve_paypwd.RetrievePayPwdActivity;
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.view.ProgressView;

public class FindPayPwdObsesrver implements NetDataListener<FindPayPwdMethodBean> {

    /**
     * Request code for startActivityForResult; FindWillPayPwdObsesrver uses the same value, so the
     * host activity's onActivityResult must check 11 for either flow.
     */
    public static final int REQUEST_CPODE = 11;

    private FragmentActivity mContext = null;

    private String payOrderId;

    private String[] merchantOrderIds;

    private boolean mFindFlag = false;

    /**
     * Leaves payOrderId and merchantOrderIds null and the flag false, so a launch from this
     * instance sends findType PayPwd and a null order id.
     */
    public FindPayPwdObsesrver(FragmentActivity context) {

        mContext = context;

    }

    public FindPayPwdObsesrver(FragmentActivity context, boolean findFlag,String payOrderId,String[] MerchantOrderIds) {
        this.mContext = context;
        this.mFindFlag = findFlag;
        this.payOrderId = payOrderId;
        this.merchantOrderIds = MerchantOrderIds;
    }

    @Override
    public void onUpdate(FindPayPwdMethodBean data) {
        // When the activity is already destroyed nothing runs, including the progress dismissal at
        // the end.
        if (!ActivityUtil.isActivityDestory(this.mContext)) {

            if ("0000".equals(data.getResponseCode())) {
                Intent intent = new Intent(mContext,
                        RetrievePayPwdActivity.class);

                // Checked after the success code: a 0000 response without the expected flags is
                // still treated as a failure. The early return needs its own dismissal because it
                // skips the one at the end.
                if (!data.hasFlags()) {
                    ToastUtil.showMessage("服务器忙，请稍后再试");
                    ProgressView.getInstance().dismissProgress();
                    return;
                }
                intent.putExtra("payOrderId", payOrderId);
                if (data.getIsQuickCard() && data.getCardBinItemList() != null) {
                    intent.putExtra("cardList", data.getCardBinItemList());
                }
                if (merchantOrderIds != null) {
                    intent.putExtra("merchantOrderIds", merchantOrderIds);
                }
                if (mFindFlag) {
                    intent.putExtra("findType", "MobilePayPwd");
                } else {
                    intent.putExtra("findType", "PayPwd");
                }
                intent.putExtra("isQuickCard", data.getIsQuickCard());
                intent.putExtra("isSendSMS", data.getIsSendSMS());
                // 跳转到找回密码页面
                mContext.startActivityForResult(intent, REQUEST_CPODE);
            } else {
                ToastUtil.showMessage(data.getResponseMsg());

            }
            // Closes the overlay CashierNewPayErrorHandler.forgetPwd showed, as
            // FindWillPayPwdObsesrver does.
            ProgressView.getInstance().dismissProgress();
        }
    }
}

/*
 * Handles the validate-rule result for the flows that set a payment password and opens
 * RetrievePayPwdActivity for them. It follows the same steps as FindPayPwdObsesrver but puts no
 * merchantOrderIds extra in the Intent. On success code 0000 with flags present it launches the
 * screen for result; otherwise it shows a toast. As long as the activity is still alive, the
 * progress overlay is dismissed afterwards.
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

public class FindWillPayPwdObsesrver implements NetDataListener<FindPayPwdMethodBean> {

    public static final int REQUEST_CPODE = 11;

    private FragmentActivity mContext = null;

    private String payOrderId;

    private boolean mFindFlag = false;

    /**
     * Leaves payOrderId null and the flag false, giving findType PayPwd.
     */
    public FindWillPayPwdObsesrver(FragmentActivity context) {

        mContext = context;

    }

    public FindWillPayPwdObsesrver(FragmentActivity context,String payOrderId, boolean findFlag) {
        this.mContext = context;
        this.mFindFlag = findFlag;
        this.payOrderId = payOrderId;
    }

    @Override
    public void onUpdate(FindPayPwdMethodBean data) {
        if (!ActivityUtil.isActivityDestory(this.mContext)) {

            if ("0000".equals(data.getResponseCode())) {
                Intent intent = new Intent(mContext,
                        RetrievePayPwdActivity.class);

                if (!data.hasFlags()) {
                    ToastUtil.showMessage("服务器忙，请稍后再试");
                    ProgressView.getInstance().dismissProgress();
                    return;
                }
                // The card list goes in only for quick-card users with a non-null list;
                // isQuickCard itself is always put, so the screen can read it without the list.
                if (data.getIsQuickCard() && data.getCardBinItemList() != null) {
                    intent.putExtra("cardList", data.getCardBinItemList());
                }
                intent.putExtra("payOrderId", payOrderId);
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
            ProgressView.getInstance().dismissProgress();
        }
    }
}

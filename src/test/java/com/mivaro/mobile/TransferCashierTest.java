/*
 * Drives the transfer cashier end to end through RtFlow: pick a bank card channel from the channel
 * list, pay, enter the SMS code the local backend sent, and see the payment reported as not
 * successful. After cancelling, it checks that the host activity got a FAILURE result from the
 * transfer SDK.
 */
package com.mivaro.mobile;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import com.mivaro.mobile.transfersdk.pay.cashierpay.model.PayChannelInfoBean;
import localserver.RechargeTransferBackend;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The transfer cashier as a host app opens it with SNTransferPay.TransferPay. */
@RunWith(RobolectricTestRunner.class)
public class TransferCashierTest {

  @Test
  public void cardChannelAsksForTheBankSmsThenUnpaid() {
    // The amount 3000 is shown as ¥30.00, so it is given in hundredths: 3000 / 100 = 30.00.
    RtFlow flow = new RtFlow().start("transfer", "13900000001", 3000);
    assertTrue(flow.screen(), flow.shows("¥30.00"));
    flow.click("sheet_pay_transfer_changeChannel_ll");
    assertTrue(flow.screen(), flow.shows("选择付款方式"));
    ListView list = (ListView) flow.view("sheet_channel_transfer_listView");
    // Clicks every list row whose channel name matches, working from the adapter's data rather
    // than from the drawn rows.
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      if ("工商银行".equals(((PayChannelInfoBean) list.getAdapter().getItem(i)).getName())) {
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
      }
    }
    // The channel choice is applied asynchronously, so this polls, for up to 5000, until the
    // channel label starts with the chosen name.
    assertTrue(flow.screen(), flow.until(() -> flow.text("sheet_transfer_pay_changeChannel_name_tv").getText().toString().startsWith("工商银行"), 5000));
    flow.click("sheet_pay_transfer_bottomview");
    flow.keys("112233");
    assertTrue(flow.screen(), flow.on("SMSCheckActivity"));
    // The SMS code is whatever the local backend last issued, so the test needs no fixed code.
    flow.text("epp_sms_code").setText(RechargeTransferBackend.lastSms());
    flow.click("next");
    assertTrue(flow.screen(), flow.shows("付款未成功"));
    flow.press("取消");
    assertTrue(flow.screen(), flow.ends());
    // lastResult is filled by SdkHostActivity.show.
    assertTrue(SdkHostActivity.lastResult, SdkHostActivity.lastResult.startsWith("transfer FAILURE"));
  }
}

package com.mivaro.mobile;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The recharge cashier as a host app opens it with SNRechargePay.recharge. */
@RunWith(RobolectricTestRunner.class)
public class RechargeCashierTest {

  @Test
  public void sixDigitPasswordThenUnpaidEndsInFailure() {
    RtFlow flow = new RtFlow().start("recharge", "13900000001", 5000);
    assertTrue(flow.screen(), flow.shows("¥50.00"));
    assertTrue(flow.screen(), flow.text("sheet_transfer_pay_changeChannel_name_tv").getText().toString().startsWith("易付宝余额"));
    flow.click("sheet_pay_transfer_bottomview");
    flow.keys("112233");
    assertTrue(flow.screen(), flow.shows("付款未成功"));
    flow.press("取消");
    assertTrue(flow.screen(), flow.ends());
    assertTrue(SdkHostActivity.lastResult, SdkHostActivity.lastResult.startsWith("recharge FAILURE"));
  }
}

package com.mivaro.mobile.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivaro.mobile.paysdk.pay.SNPay;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parking screen's pay: the cashier opens with the order and channels, the six-digit password is taken on the safe keyboard, and the billing stand-in's "unpaid" comes back to the caller as FAILURE. */
@RunWith(RobolectricTestRunner.class)
public class CashierPayTest {

  @Test
  public void unpaidOrderEndsInFailure() {
    PayFlow flow = new PayFlow().pay("13800000001", 1200);
    assertTrue(flow.screen(), flow.shows("¥12.00"));
    assertEquals("易付宝余额", flow.text("sheet_pay_main_changeChannel_name_tv").getText().toString());
    flow.click("sheet_pay_main_btn");
    assertTrue(flow.screen(), flow.shows("请输入支付密码"));
    flow.until(() -> flow.find("删除") != null, 3000);
    flow.keys("112233");
    assertTrue(flow.screen(), flow.shows("付款未成功，请更换付款方式或稍后再试"));
    flow.press("取消");
    assertTrue(flow.screen(), flow.ends());
    assertEquals(SNPay.SDKResult.FAILURE, flow.result);
  }
}

/*
 * Starts orders with an empty member so that the SDK asks for a pay-account login, then checks
 * that each login path reaches the ¥12.00 sheet of the 1200-fen order.
 */
package com.mivaro.mobile.paysdk;

import static org.junit.Assert.assertTrue;

import localserver.CashierBackend;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An order that names no signed-in account (0405) asks for the pay account's login, by password or by SMS, then opens the cashier. */
@RunWith(RobolectricTestRunner.class)
public class SdkLoginTest {

  @Test
  public void loginByPasswordOpensTheCashier() {
    PayFlow flow = new PayFlow().pay("", 1200);
    assertTrue(flow.screen(), flow.shows("密码登录"));
    flow.text("paysdk2_pwd_logon_id_et").setText("13800000001");
    flow.text("paysdk2_pwd_logon_pwd_et").setText("abc1234");
    flow.click("paysdk2_pwd_logon_to_cashier");
    // A wrong password brings up a retry dialog; both fields are filled again before the second,
    // correct try.
    assertTrue(flow.screen(), flow.shows("登录密码错误，请重新输入"));
    flow.press("重试");
    flow.text("paysdk2_pwd_logon_id_et").setText("13800000001");
    flow.text("paysdk2_pwd_logon_pwd_et").setText("abc12345");
    flow.click("paysdk2_pwd_logon_to_cashier");
    assertTrue(flow.screen(), flow.shows("¥12.00"));
  }

  @Test
  public void loginBySmsOpensTheCashier() {
    PayFlow flow = new PayFlow().pay("", 1200);
    assertTrue(flow.screen(), flow.shows("短信登录"));
    flow.click("smsTab");
    // After switching to the SMS tab the phone field may not exist yet, so the test waits up to
    // 3000 ms for it.
    flow.until(() -> flow.view("paysdk2_sms_logon_id_et") != null, 3000);
    flow.text("paysdk2_sms_logon_id_et").setText("13800000002");
    flow.click("paysdk2_sms_logon_get_sms");
    // The sent notice masks the middle of the number, so 13800000002 shows as 138****0002; the
    // code typed in is the backend's last SMS.
    assertTrue(flow.screen(), flow.shows("验证码已发送至138****0002"));
    flow.text("paysdk2_sms_logon_sms_et").setText(CashierBackend.lastSms());
    flow.click("paysdk2_sms_logon_to_cashier");
    assertTrue(flow.screen(), flow.shows("¥12.00"));
  }
}

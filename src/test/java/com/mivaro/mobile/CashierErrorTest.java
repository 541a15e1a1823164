/*
 * Drives the cashier of each SDK into a server refusal and checks what it shows or hands back.
 * Amounts go in as fen and are shown in yuan, so 1100 appears as ¥11.00. The tests cover the count
 * of tries left after wrong passwords and an empty, then wrong, SMS code. They also cover a
 * session expired on the backend mid-flow and a frozen member who never reaches the cashier.
 */
package com.mivaro.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import localserver.RechargeTransferBackend;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** What the cashier of either SDK does when the server refuses: passwords, SMS code, session, account. */
@RunWith(RobolectricTestRunner.class)
public class CashierErrorTest {

  @Test
  public void wrongPasswordsCountDownThenLock() {
    RtFlow flow = new RtFlow().start("recharge", "13900000001", 1100);
    assertTrue(flow.screen(), flow.shows("¥11.00"));
    flow.click("sheet_pay_transfer_bottomview");
    // Three wrong passwords in turn: the tries left go from 2 to 1, then the lock message appears.
    flow.keys("654321");
    assertTrue(flow.screen(), flow.shows("支付密码错误，您还可以输入2次"));
    flow.press("重试");
    flow.keys("654320");
    assertTrue(flow.screen(), flow.shows("支付密码错误，您还可以输入1次"));
    flow.press("重试");
    flow.keys("654329");
    assertTrue(flow.screen(), flow.shows("支付密码错误次数过多"));
    flow.press("取消");
    assertTrue(flow.screen(), flow.ends());
    assertTrue(SdkHostActivity.lastResult, SdkHostActivity.lastResult.startsWith("recharge FAILURE"));
  }

  @Test
  public void emptyOrWrongSmsCodeIsRefused() {
    RtFlow flow = new RtFlow().start("transfer", "13900000001", 1200);
    assertTrue(flow.screen(), flow.shows("¥12.00"));
    flow.click("sheet_pay_transfer_changeChannel_ll");
    assertTrue(flow.screen(), flow.shows("选择付款方式"));
    android.widget.ListView list = (android.widget.ListView) flow.view("sheet_channel_transfer_listView");
    // Picks the second channel, which the wait below expects to be a bank card that asks for an
    // SMS code.
    list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
    assertTrue(flow.screen(), flow.until(() -> flow.text("sheet_transfer_pay_changeChannel_name_tv").getText().toString().startsWith("工商银行"), 5000));
    flow.click("sheet_pay_transfer_bottomview");
    flow.keys("112233");
    assertTrue(flow.screen(), flow.on("SMSCheckActivity"));
    // Clicked with the field still empty, so the refusal is a local toast.
    flow.click("next");
    assertEquals("请输入正确的短信验证码", ShadowToast.getTextOfLatestToast());
    // Chooses a code that cannot equal the last one sent: 000001 if the backend sent 000000,
    // otherwise 000000.
    flow.text("epp_sms_code").setText("000000".equals(RechargeTransferBackend.lastSms()) ? "000001" : "000000");
    flow.click("next");
    assertTrue(flow.screen(), flow.until(() -> "短信验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()), 8000));
  }

  @Test
  public void expiredSessionEndsInNeedLogon() {
    RtFlow flow = new RtFlow().start("recharge", "13900000001", 1300);
    assertTrue(flow.screen(), flow.shows("¥13.00"));
    // The sessions expire after the cashier has loaded, so the payment is the call that meets the
    // dead session.
    RechargeTransferBackend.expireSessions();
    flow.click("sheet_pay_transfer_bottomview");
    flow.keys("112233");
    assertTrue(flow.screen(), flow.ends());
    assertTrue(SdkHostActivity.lastResult, SdkHostActivity.lastResult.startsWith("recharge NEEDLOGON"));
  }

  @Test
  public void frozenAccountShowsTheFreezePage() {
    // For this member the SDK opens the freeze page without any input.
    RtFlow flow = new RtFlow().start("transfer", "13900000004", 1400);
    assertTrue(flow.screen(), flow.on("AccountFreezeActivity"));
    assertTrue(flow.screen(), flow.shows("您的账户已被冻结，暂时无法交易"));
  }
}

/*
 * Follows password payments past the payment itself: opening a six-digit pay password, installing
 * a certificate first, and a coupon returned on a larger order. Each test marks the backend as
 * paid before starting, pays from a different account, then opens the password keypad by tapping
 * the main button and waiting for its delete key. After that, it follows the screens that come
 * next. Besides the SUCCESS result, it checks what CashierBackend now records for the member: a
 * stored simple password, or one certificate.
 */
package com.mivaro.mobile.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivaro.mobile.paysdk.pay.SNPay;
import localserver.CashierBackend;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What a password payment leads to: a digital certificate to install first, opening the six-digit pay password, the offline coupon a larger order returns. */
@RunWith(RobolectricTestRunner.class)
public class AfterPayTest {

  @Test
  public void fullPasswordPaymentOpensTheSixDigitPassword() throws Exception {
    PayFlow flow = new PayFlow();
    // Set before pay() starts, so the payment already gets this backend state.
    CashierBackend.setPaid(true);
    flow.pay("13800000002", 1200);
    // 1200 hundredths is shown as 12.00.
    assertTrue(flow.screen(), flow.shows("¥12.00"));
    flow.click("sheet_pay_main_btn");
    // The keypad's delete key showing means the password entry is open.
    assertTrue(flow.screen(), flow.until(() -> flow.button("删除") != null, 5000));
    flow.keys("pay12345");
    flow.click("sheet_pay_dense_btn");
    assertTrue(flow.screen(), flow.shows("开通六位数字支付密码，下次付款更便捷"));
    flow.press("立即开通");
    assertTrue(flow.screen(), flow.shows("请设置6位数字支付密码"));
    flow.keys("135790");
    assertTrue(flow.screen(), flow.shows("请再次输入支付密码"));
    // The same six digits are entered twice; the second prompt appears only after the first entry.
    flow.keys("135790");
    assertTrue(flow.screen(), flow.shows("支付密码设置成功"));
    flow.press("确定");
    assertTrue(flow.screen(), flow.ends());
    assertEquals(SNPay.SDKResult.SUCCESS, flow.result);
    // The backend now holds a simplePwdMd5 entry for this member.
    assertTrue(CashierBackend.member("13800000002").has("simplePwdMd5"));
  }

  @Test
  public void accountThatNeedsACertificateInstallsOneThenPays() throws Exception {
    PayFlow flow = new PayFlow();
    CashierBackend.setPaid(true);
    flow.pay("13800000006", 1200);
    assertTrue(flow.screen(), flow.shows("¥12.00"));
    flow.click("sheet_pay_main_btn");
    // This wait is not asserted; if the keypad never shows up, the later check on
    // ScapInstallActivity fails instead.
    flow.until(() -> flow.button("删除") != null, 3000);
    flow.keys("112233");
    assertTrue(flow.screen(), flow.until(() -> flow.current.getClass().getSimpleName().equals("ScapInstallActivity"), 8000));
    flow.text("idcard_num").setText("320102198706066789");
    flow.click("next");
    assertTrue(flow.screen(), flow.until(() -> flow.current.getClass().getSimpleName().equals("ScapSmsActivity"), 8000));
    // The SMS code is read from the backend's last message, not typed as a fixed value.
    flow.text("epp_sms_code").setText(CashierBackend.lastSms());
    flow.click("next");
    assertTrue(flow.screen(), flow.ends());
    assertEquals(SNPay.SDKResult.SUCCESS, flow.result);
    // Exactly one certificate is expected under "certs" after the install.
    assertEquals(1, CashierBackend.member("13800000006").getJSONObject("certs").length());
  }

  @Test
  public void largerOrderReturnsTheOfflineCoupon() {
    PayFlow flow = new PayFlow();
    CashierBackend.setPaid(true);
    // 5000 hundredths gives the 50.00 shown next, and this larger order leads to the coupon page.
    flow.pay("13800000001", 5000);
    assertTrue(flow.screen(), flow.shows("¥50.00"));
    flow.click("sheet_pay_main_btn");
    flow.until(() -> flow.button("删除") != null, 3000);
    flow.keys("112233");
    assertTrue(flow.screen(), flow.shows("停车场5元抵用券"));
    assertEquals("VirtualTicketRestitutionActivity", flow.current.getClass().getSimpleName());
    // The coupon amount is checked as the text "5.00".
    assertEquals("5.00", flow.text("tv_virtual_ticket_restitution_coupon_amount").getText().toString());
    flow.click("bt_virtual_ticket_restitution_finish");
    assertTrue(flow.screen(), flow.ends());
    assertEquals(SNPay.SDKResult.SUCCESS, flow.result);
  }
}

/*
 * Runs the SDK's cashier flows against CashierBackend through PayFlow, starting orders of a given
 * member and amount in fen, so 1200 fen shows as ¥12.00. Each test builds its own PayFlow, whose
 * constructor resets the backend and registers the CashierInterface that stores result and
 * resultMap. Screens are read with shows, has and text and worked with click, keys, press and tap.
 * Tests that expect SUCCESS call CashierBackend.setPaid(true) after building the PayFlow and
 * before starting the order; those checking FAILURE leave it out.
 */
package com.mivaro.mobile.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PayChannelInfoBean;
import com.mivaro.mobile.paysdk.pay.common.utils.SdkPreferenceUtil;
import localserver.CashierBackend;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The parking screen's pay through SNPay.pay: the cashier sheet, its passwords (none for a small order within the limit), channels and SMS, and what comes back to the caller. */
@RunWith(RobolectricTestRunner.class)
public class CashierPayTest {

  /**
   * The default channel is the balance; a password is entered and the failure dialog is closed
   * with cancel, so the caller receives FAILURE with error code 3001 and the dialog's text as
   * payErrorMsg.
   */
  @Test
  public void unpaidOrderEndsInFailure() {
    PayFlow flow = new PayFlow().pay("13800000001", 1200);
    assertTrue(flow.screen(), flow.shows("¥12.00"));
    assertEquals("易付宝余额", flow.text("sheet_pay_main_changeChannel_name_tv").getText().toString());
    flow.click("sheet_pay_main_btn");
    assertTrue(flow.screen(), flow.shows("请输入支付密码"));
    // Waits up to 3000 ms for the password keypad, recognised by its delete key, before typing the
    // six digits.
    flow.until(() -> flow.button("删除") != null, 3000);
    flow.keys("112233");
    assertTrue(flow.screen(), flow.shows("付款未成功，请更换付款方式或稍后再试"));
    flow.press("取消");
    // After ends(), result and resultMap are the values PayFlow's CashierInterface last received.
    assertTrue(flow.screen(), flow.ends());
    assertEquals(SNPay.SDKResult.FAILURE, flow.result);
    assertEquals("3001", flow.resultMap.get("payErrorCode"));
    assertEquals("付款未成功，请更换付款方式或稍后再试", flow.resultMap.get("payErrorMsg"));
  }

  @Test
  public void letterKeyboardTypesLowerCaseXAfterShiftTwice() {
    PayFlow flow = new PayFlow().pay("13800000002", 1200);
    assertTrue(flow.screen(), flow.shows("¥12.00"));
    flow.click("sheet_pay_main_btn");
    assertTrue(flow.screen(), flow.until(() -> flow.button("删除") != null, 5000));
    // Pressing shift twice toggles back to lower case, so the letter keypad types a plain x.
    flow.keys("⇧⇧x");
    // The dense field holds only x, so the two shift presses add no characters.
    assertEquals("x", flow.text("sheet_pay_dense_edit").getText().toString());
  }

  @Test
  public void smallOrderGoesWithoutPasswordUpToTheLimit() {
    PayFlow flow = new PayFlow().pay("13800000008", 5000);
    assertTrue(flow.screen(), flow.shows("¥50.00"));
    flow.click("sheet_pay_main_btn");
    // 5000 fen, shown as ¥50.00, is sent at once with no keypad (no delete key) and ends in the
    // failure dialog, because nothing is set paid.
    assertTrue(flow.screen(), flow.shows("付款未成功，请更换付款方式或稍后再试"));
    assertNull(flow.button("删除"));
    flow.press("取消");
    assertTrue(flow.screen(), flow.ends());
    // The same member at 30000 fen, shown as ¥300.00, is above the limit, so the keypad comes
    // back.
    PayFlow above = new PayFlow().pay("13800000008", 30000);
    assertTrue(above.screen(), above.shows("¥300.00"));
    above.click("sheet_pay_main_btn");
    assertTrue(above.screen(), above.until(() -> above.button("删除") != null, 5000));
  }

  @Test
  public void payButtonStaysLockedWhenTheAppReturnsBeforeTheAnswer() {
    PayFlow flow = new PayFlow().pay("13800000008", 5000);
    assertTrue(flow.screen(), flow.shows("¥50.00"));
    flow.click("sheet_pay_main_btn");
    // Pausing and resuming through performPause and performResume(boolean, String), called by
    // reflection, stands for leaving the app and coming back while the pay request is still
    // unanswered.
    ReflectionHelpers.callInstanceMethod(Activity.class, flow.current, "performPause");
    ReflectionHelpers.callInstanceMethod(Activity.class, flow.current, "performResume",
        ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "test"));
    // The check comes right after the resume, with no wait, while the request is still pending.
    assertFalse(flow.view("sheet_pay_main_btn").isClickable());
  }

  @Test
  public void wrongPasswordsCountDownThenLock() {
    PayFlow flow = new PayFlow().pay("13800000001", 1200);
    assertTrue(flow.screen(), flow.shows("¥12.00"));
    flow.click("sheet_pay_main_btn");
    flow.until(() -> flow.button("删除") != null, 3000);
    // Three wrong passwords in a row count the tries left down from 2 to 1, and the third locks
    // the password; retry reopens the keypad each time.
    flow.keys("654321");
    assertTrue(flow.screen(), flow.shows("支付密码错误，您还可以输入2次"));
    flow.press("重试");
    flow.until(() -> flow.button("删除") != null, 3000);
    flow.keys("654320");
    assertTrue(flow.screen(), flow.shows("支付密码错误，您还可以输入1次"));
    flow.press("重试");
    flow.until(() -> flow.button("删除") != null, 3000);
    flow.keys("654329");
    assertTrue(flow.screen(), flow.shows("支付密码错误次数过多，已锁定，请找回支付密码"));
  }

  @Test
  public void forgottenSixDigitPasswordIsResetWithTheBoundCard() {
    PayFlow flow = new PayFlow();
    // setPaid comes after the PayFlow constructor, which resets the backend, and before the order
    // starts, so the final payment succeeds.
    CashierBackend.setPaid(true);
    flow.pay("13800000001", 1200);
    assertTrue(flow.screen(), flow.shows("¥12.00"));
    flow.click("sheet_pay_main_btn");
    flow.until(() -> flow.button("删除") != null, 3000);
    flow.keys("654321");
    assertTrue(flow.screen(), flow.shows("支付密码错误，您还可以输入2次"));
    // Forgot password in the wrong-password dialog leads to RetrievePayPwdActivity, which asks for
    // the bound card's number.
    flow.press("忘记密码");
    assertTrue(flow.screen(), flow.until(() -> flow.current.getClass().getSimpleName().equals("RetrievePayPwdActivity"), 5000));
    assertTrue(flow.screen(), flow.shows("请输入已绑定的银行卡号找回密码"));
    ((com.mivaro.mobile.paysdk.kernel.view.CommEdit) flow.view("paysdk_find_IDCard_no")).getEditText().setText("6222020000009999");
    flow.click("paysdk_next_btn");
    // A number that is not the bound card's is refused with a toast; the one ending 1234 is then
    // accepted and the ID and SMS step appears.
    assertTrue(flow.until(() -> "银行卡号有误，请重新输入".equals(ShadowToast.getTextOfLatestToast()), 5000));
    ((com.mivaro.mobile.paysdk.kernel.view.CommEdit) flow.view("paysdk_find_IDCard_no")).getEditText().setText("6222020000001234");
    flow.click("paysdk_next_btn");
    assertTrue(flow.screen(), flow.until(() -> flow.has("paysdk_IdCard"), 5000));
    flow.text("paysdk_IdCard").setText("320102199001011234");
    flow.text("paysdk_sms_code_edit").setText(CashierBackend.lastSms());
    flow.click("paysdk_next");
    assertTrue(flow.screen(), flow.until(() -> flow.has("skd_pwd_set_edit"), 5000));
    // The new password is typed twice, the second time after the confirm prompt; a match returns
    // to NewPayEnteryActivity with the reset toast.
    flow.keys("135790");
    assertTrue(flow.screen(), flow.shows("请再次输入"));
    flow.keys("135790");
    assertTrue(flow.screen(), flow.until(() -> flow.current.getClass().getSimpleName().equals("NewPayEnteryActivity"), 5000));
    assertEquals("支付密码已重置，请使用新密码付款", ShadowToast.getTextOfLatestToast());
    // the sheet's six-digit field opens its keyboard again when touched
    flow.tap(((com.mivaro.mobile.paysdk.pay.common.view.SecurityPasswordEditText) flow.view("sheet_pay_simple_edit")).getSecurityEdit());
    // With the keypad back, paying with the new password 135790 ends the SDK with SUCCESS.
    flow.until(() -> flow.button("删除") != null, 3000);
    flow.keys("135790");
    assertTrue(flow.screen(), flow.ends());
    assertEquals(SNPay.SDKResult.SUCCESS, flow.result);
  }

  @Test
  public void externalPayOpensTheMerchantCashier() {
    PayFlow flow = new PayFlow();
    CashierBackend.setPaid(true);
    Bundle order = PayFlow.order("13800000001", 990);
    // externalPay takes the same order bundle plus exSDKVersion, and its host is the plain
    // FragmentActivity that PayFlow built.
    order.putString("exSDKVersion", "1.0.0");
    SNPay.getInstance().externalPay(order, flow.current);
    assertTrue(flow.screen(), flow.shows("¥9.90"));
    flow.click("sheet_pay_main_btn");
    flow.until(() -> flow.button("删除") != null, 3000);
    flow.keys("112233");
    assertTrue(flow.screen(), flow.ends());
    assertEquals(SNPay.SDKResult.SUCCESS, flow.result);
    // Besides SUCCESS, the result map marks the external entry with isFromExternal set to TRUE.
    assertEquals(Boolean.TRUE, flow.resultMap.get("isFromExternal"));
  }

  @Test
  public void quickPayCardAsksForTheBankSms() {
    PayFlow flow = new PayFlow();
    CashierBackend.setPaid(true);
    flow.pay("13800000001", 800);
    assertTrue(flow.screen(), flow.shows("¥8.00"));
    flow.click("sheet_pay_main_changeChannel_ll");
    assertTrue(flow.screen(), flow.shows("选择付款方式"));
    ListView list = (ListView) flow.view("sheet_pay_channel_listView");
    // Clicks every adapter item named as the bank; getView builds the row because performItemClick
    // is handed a view, and the loop has no break, so a duplicate name would be clicked twice.
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      if ("工商银行".equals(((PayChannelInfoBean) list.getAdapter().getItem(i)).getName())) {
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
      }
    }
    // The sheet's channel label switching to the bank's name confirms the choice before paying.
    assertTrue(flow.screen(), flow.until(() -> flow.text("sheet_pay_main_changeChannel_name_tv").getText().toString().startsWith("工商银行"), 5000));
    flow.click("sheet_pay_main_btn");
    flow.until(() -> flow.button("删除") != null, 3000);
    flow.keys("112233");
    // A quick-pay card adds an SMS step after the password; next with an empty code only raises a
    // toast, and the backend's last SMS code then completes the payment.
    assertTrue(flow.screen(), flow.until(() -> flow.current.getClass().getSimpleName().equals("SMSCheckActivity"), 8000));
    flow.click("next");
    assertEquals("请输入正确的短信验证码", ShadowToast.getTextOfLatestToast());
    flow.text("epp_sms_code").setText(CashierBackend.lastSms());
    flow.click("next");
    assertTrue(flow.screen(), flow.ends());
    assertEquals(SNPay.SDKResult.SUCCESS, flow.result);
  }

  @Test
  public void settingsSwitchTurnsTheCouponsOff() {
    PayFlow flow = new PayFlow().pay("13800000001", 800);
    assertTrue(flow.screen(), flow.shows("¥8.00"));
    flow.click("sheet_pay_main_changeChannel_ll");
    assertTrue(flow.screen(), flow.shows("设置"));
    flow.click("sheet_pay_title_right");
    assertTrue(flow.screen(), flow.shows("使用融信付券"));
    // The preference is read with opposite defaults, false then true, so each assertion passes
    // only when sdkSwitch is actually stored, first as true and, after the switch is clicked, as
    // false.
    assertTrue(SdkPreferenceUtil.getBoolean(flow.current, "sdkSwitch", false));
    flow.click("sdk2_setting_switch");
    assertFalse(SdkPreferenceUtil.getBoolean(flow.current, "sdkSwitch", true));
  }

  @Test
  public void expiredSessionEndsInNeedLogon() {
    PayFlow flow = new PayFlow().pay("13800000001", 1200);
    assertTrue(flow.screen(), flow.shows("¥12.00"));
    // Sessions expire after the sheet is shown but before the password is sent, so the pay request
    // meets an expired session and the caller gets NEEDLOGON.
    CashierBackend.expireSessions();
    flow.click("sheet_pay_main_btn");
    flow.until(() -> flow.button("删除") != null, 3000);
    flow.keys("112233");
    assertTrue(flow.screen(), flow.ends());
    assertEquals(SNPay.SDKResult.NEEDLOGON, flow.result);
  }

  @Test
  public void refusedOrderEndsInErrorWithTheServersMessage() {
    // An amount of -1 fen goes into orderInfo as amount=-1; the order is refused before any screen
    // needs a touch, and the caller gets ERROR with the server's message as payErrorMsg.
    PayFlow flow = new PayFlow().pay("13800000001", -1);
    assertTrue(flow.screen(), flow.ends());
    assertEquals(SNPay.SDKResult.ERROR, flow.result);
    assertEquals("订单信息有误，请重新下单", flow.resultMap.get("payErrorMsg"));
  }
}

/*
 * Runs the credit and loan entries through PayFlow against CashierBackend. Both go straight to the
 * password keypad and then to an SMS screen of their own, and only the credit test sets the
 * backend paid.
 */
package com.mivaro.mobile.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivaro.mobile.paysdk.pay.SNPay;
import localserver.CashierBackend;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SDK's other entries: credit pay (SNPay.creditPay) and loan pay (SNPay.loanPay), each with its password and SMS step. */
@RunWith(RobolectricTestRunner.class)
public class CreditLoanPayTest {

  @Test
  public void creditPayAsksPasswordAndSms() {
    PayFlow flow = new PayFlow();
    CashierBackend.setPaid(true);
    // creditPay opens the keypad with no sheet to confirm, so the test waits for the delete key
    // right away, for up to 8000 ms.
    SNPay.getInstance().creditPay(PayFlow.order("13800000001", 2600), flow.current);
    assertTrue(flow.screen(), flow.until(() -> flow.button("删除") != null, 8000));
    flow.keys("112233");
    assertTrue(flow.screen(), flow.until(() -> flow.current.getClass().getSimpleName().equals("CreditSmsActivity"), 8000));
    flow.text("epp_sms_code").setText(CashierBackend.lastSms());
    flow.click("next");
    assertTrue(flow.screen(), flow.ends());
    assertEquals(SNPay.SDKResult.SUCCESS, flow.result);
  }

  @Test
  public void unpaidLoanEndsInFailure() {
    PayFlow flow = new PayFlow();
    // With no setPaid call, the loan fails after password and SMS, and confirming the dialog hands
    // FAILURE back to the caller.
    SNPay.getInstance().loanPay(PayFlow.order("13800000001", 2600), flow.current);
    assertTrue(flow.screen(), flow.until(() -> flow.button("删除") != null, 8000));
    flow.keys("112233");
    assertTrue(flow.screen(), flow.until(() -> flow.current.getClass().getSimpleName().equals("LoanSmsActivity"), 8000));
    flow.text("epp_sms_code").setText(CashierBackend.lastSms());
    flow.click("next");
    assertTrue(flow.screen(), flow.shows("付款未成功，请更换付款方式或稍后再试"));
    flow.press("确定");
    assertTrue(flow.screen(), flow.ends());
    assertEquals(SNPay.SDKResult.FAILURE, flow.result);
  }
}

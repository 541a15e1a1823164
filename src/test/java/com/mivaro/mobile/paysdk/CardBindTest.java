package com.mivaro.mobile.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivaro.mobile.paysdk.pay.SNPay;
import localserver.CashierBackend;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** An account with no pay channel yet adds its first bank card: card number (BIN check), holder's details, the bank's SMS. */
@RunWith(RobolectricTestRunner.class)
public class CardBindTest {

  @Test
  public void firstCardIsCheckedSignedAndBound() throws Exception {
    PayFlow flow = new PayFlow().pay("13800000003", 1500);
    assertTrue(flow.screen(), flow.until(() -> flow.current.getClass().getSimpleName().equals("QPayFirstActivity"), 8000));
    flow.text("bankcard_num").setText("6229990000005678");
    flow.click("next");
    assertTrue(flow.until(() -> "暂不支持该银行卡，请查看支持的银行".equals(ShadowToast.getTextOfLatestToast()), 5000));
    flow.text("bankcard_num").setText("6222020000005678");
    flow.click("next");
    assertTrue(flow.screen(), flow.shows("工商银行"));
    flow.text("bankcard_hold_name_value").setText("张三");
    flow.text("id_people_value").setText("320102198803033456");
    flow.text("bank_reservedphone_value").setText("13800000003");
    flow.click("qpay_payment");
    assertTrue(flow.screen(), flow.until(() -> flow.view("bank_sms_code") != null, 5000));
    flow.text("bank_sms_code").setText(CashierBackend.lastSms());
    flow.click("next");
    assertTrue(flow.screen(), flow.shows("银行卡已添加，付款未成功，请稍后再试"));
    assertEquals("6222020000005678", CashierBackend.member("13800000003").getJSONArray("cards").getJSONObject(0).getString("cardNo"));
  }
}

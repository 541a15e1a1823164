/*
 * Runs the same card binding for both SDKs: the cashier's channel list opens, its last entry leads
 * to the add-card page, and bindCard fills in the card, holder and SMS details. bindCard counts
 * the member's cards on the backend before and after, so the bound card shows as exactly one more
 * even though the payment stays unpaid. Each run ends with the host receiving that SDK's FAILURE
 * result.
 */
package com.mivaro.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import localserver.RechargeTransferBackend;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A new card bound on the first quick payment: card number, holder's details, the bank's SMS; the payment stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class QuickPayFirstTest {

  @Test
  public void rechargeBindsANewCard() {
    bindFromChannelList("recharge");
  }

  @Test
  public void transferBindsANewCard() {
    bindFromChannelList("transfer");
  }

  private static void bindFromChannelList(String sdk) {
    RtFlow flow = new RtFlow().start(sdk, "13900000001", 1500);
    assertTrue(flow.screen(), flow.shows("¥15.00"));
    flow.click("sheet_pay_transfer_changeChannel_ll");
    assertTrue(flow.screen(), flow.shows("选择付款方式"));
    ListView list = (ListView) flow.view("sheet_channel_transfer_listView");
    // The add-card entry is expected to be last, so its index is the count minus one.
    int add = list.getAdapter().getCount() - 1;
    list.performItemClick(list.getAdapter().getView(add, null, list), add, add);
    bindCard(flow);
    assertTrue(SdkHostActivity.lastResult, SdkHostActivity.lastResult.startsWith(sdk + " FAILURE"));
  }

  /** From the add-card page to the end: the card is bound even though billing answers unpaid. */
  static void bindCard(RtFlow flow) {
    assertTrue(flow.screen(), flow.on("QPayFirstActivity"));
    int cards = RechargeTransferBackend.member("13900000001").optJSONArray("cards").length();
    // Typed with spaces; the next check expects the bank and card type to be recognised from it.
    flow.text("bankcard_num").setText("6222 0212 3456 7890");
    flow.click("next");
    assertTrue(flow.screen(), flow.shows("工商银行储蓄卡"));
    flow.text("bankcard_hold_name_value").setText("王小明");
    flow.text("id_people_value").setText("320102199001011234");
    flow.text("bank_reservedphone_value").setText("13900000001");
    flow.click("qpay_payment");
    // Both the sent SMS and the code page are needed before the code can be typed.
    assertTrue(flow.screen(), flow.until(() -> RechargeTransferBackend.lastSms() != null && flow.find("填写短信验证码") != null, 8000));
    flow.text("bank_sms_code").setText(RechargeTransferBackend.lastSms());
    flow.click("next");
    assertTrue(flow.screen(), flow.shows("银行卡已添加，付款未成功"));
    // Counted again after the bank step: the card list has grown by exactly one.
    assertEquals(cards + 1, RechargeTransferBackend.member("13900000001").optJSONArray("cards").length());
    flow.press("取消");
    assertTrue(flow.screen(), flow.ends());
  }
}

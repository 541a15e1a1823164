/*
 * Takes new members through a first payment with a new card using the shared helper
 * payWithNewCard, then through the activation screens that follow. The recharge test binds a phone
 * by SMS and fills the completion form with password, occupation and region. The transfer test
 * binds a phone and sets a six-digit password on the safe keyboard. Both end by checking the SDK's
 * result string and the member record the backend kept.
 */
package com.mivaro.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import localserver.RechargeTransferBackend;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An account not yet activated pays with a new card, then binds a phone by SMS and sets its pay password (the test sets billing to paid). */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

  @Test
  public void rechargeCompletesTheAccountWithRegionAndOccupation() {
    // Because an ID number is given, the helper uses the card whose bank asks for one.
    RtFlow flow = payWithNewCard("recharge", "zhangsan@example.com", "张三", "320102198803033456");
    assertTrue(flow.screen(), flow.on("PaySuccessActivity"));
    flow.text("epp_phonenumber").setText("13700000009");
    flow.click("next");
    // Waits until an SMS has been sent and the code-request text is gone before typing the code.
    assertTrue(flow.screen(), flow.until(() -> RechargeTransferBackend.lastSms() != null && flow.find("获取验证码") == null, 8000));
    flow.text("epp_sms_code").setText(RechargeTransferBackend.lastSms());
    flow.click("next");
    assertTrue(flow.screen(), flow.shows("补全资料"));
    flow.text("transpaysdk_epp_password").setText("abc12345");
    flow.click("transpaysdk_occupation_ll");
    ListView jobs = (ListView) flow.view("paysdk2_job_name_list");
    // Item 1 of the occupation list is the one the member record is expected to hold at the end.
    jobs.performItemClick(jobs.getAdapter().getView(1, null, jobs), 1, 1);
    flow.click("transpaysdk_location_ll");
    // Accepts the region picker's default, which the next line expects to fill the address field.
    flow.press("确定");
    assertEquals("江苏省苏州市姑苏区", flow.text("transpaysdk_epp_address").getText().toString());
    flow.text("transpaysdk_epp_detail_address").setText("人民路1号");
    flow.click("transpaysdk_next");
    assertTrue(flow.screen(), flow.ends());
    assertTrue(SdkHostActivity.lastResult, SdkHostActivity.lastResult.startsWith("recharge SUCCESS"));
    JSONObject member = RechargeTransferBackend.member("zhangsan@example.com");
    assertTrue(member.optBoolean("isActivate"));
    assertEquals("13700000009", member.optString("phone"));
    assertEquals("企业职员", member.optString("occupation"));
  }

  @Test
  public void transferBindsAPhoneAndSetsTheSixDigitPassword() {
    RtFlow flow = payWithNewCard("transfer", "wangwu@example.com", "王五", null);
    assertTrue(flow.screen(), flow.on("EppActivateActivity"));
    // Kept so the wait below can tell the activation SMS from the bank's earlier one.
    String bankSms = RechargeTransferBackend.lastSms();
    flow.text("epp_phonenumber").setText("13700000007");
    flow.click("epp_getsms_code");
    assertTrue(flow.screen(), flow.until(() -> !bankSms.equals(RechargeTransferBackend.lastSms()), 8000));
    flow.text("epp_sms_code").setText(RechargeTransferBackend.lastSms());
    flow.click("next");
    assertTrue(flow.screen(), flow.shows("请设置六位数字支付密码"));
    // The password is typed twice, the second time after the prompt to repeat it.
    flow.keys("258369");
    assertTrue(flow.screen(), flow.shows("请再输一遍"));
    flow.keys("258369");
    assertTrue(flow.screen(), flow.ends());
    assertTrue(SdkHostActivity.lastResult, SdkHostActivity.lastResult.startsWith("transfer SUCCESS"));
    JSONObject member = RechargeTransferBackend.member("wangwu@example.com");
    assertTrue(member.optBoolean("isActivate"));
    assertEquals("13700000007", member.optString("phone"));
  }

  /** From the host's call to the end of the new card's bank SMS, with billing set to paid; a bank that doesn't check the ID number when idNo is null. */
  static RtFlow payWithNewCard(String sdk, String member, String name, String idNo) {
    RtFlow flow = new RtFlow();
    RechargeTransferBackend.setPaid(true);
    flow.start(sdk, member, 1000);
    assertTrue(flow.screen(), flow.on("QPayFirstActivity"));
    // The ID number decides the card and so the bank the next check expects; an ID is typed only
    // for the bank that asks for it.
    flow.text("bankcard_num").setText(idNo == null ? "6228480000005678" : "6222020000005678");
    flow.click("next");
    assertTrue(flow.screen(), flow.shows(idNo == null ? "农业银行" : "工商银行"));
    flow.text("bankcard_hold_name_value").setText(name);
    if (idNo != null) {
      flow.text("id_people_value").setText(idNo);
    }
    flow.text("bank_reservedphone_value").setText("13600000008");
    flow.click("qpay_payment");
    // The SMS page appears only after the pay request is answered, so this waits up to eight
    // seconds.
    assertTrue(flow.screen(), flow.until(() -> flow.find("填写短信验证码") != null, 8000));
    // The backend keeps the last code it sent, and typing it completes the bank step.
    flow.text("bank_sms_code").setText(RechargeTransferBackend.lastSms());
    flow.click("next");
    return flow;
  }
}

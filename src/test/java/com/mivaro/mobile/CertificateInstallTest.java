/*
 * Pays a transfer as a member who must install a certificate first, following the install screens
 * with an ID number and an SMS code. It then checks that the serial the backend recorded is also
 * in the device's local store. The payment itself ends unpaid and the host gets FAILURE.
 */
package com.mivaro.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import localserver.RechargeTransferBackend;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A transfer from an account that needs a payment certificate installs one (CFCA), then pays with it: unpaid. */
@RunWith(RobolectricTestRunner.class)
public class CertificateInstallTest {

  @Test
  public void transferInstallsTheCertificateThenSignsThePayment() {
    RtFlow flow = new RtFlow().start("transfer", "13900000003", 2500);
    assertTrue(flow.screen(), flow.shows("¥25.00"));
    flow.click("sheet_pay_transfer_bottomview");
    flow.keys("112233");
    assertTrue(flow.screen(), flow.shows("为保障资金安全，请先安装数字证书"));
    assertTrue(flow.screen(), flow.on("ScapInstallActivity"));
    flow.text("idcard_num").setText("320102198504044567");
    flow.click("next");
    assertTrue(flow.screen(), flow.on("ScapSmsActivity"));
    flow.text("epp_sms_code").setText(RechargeTransferBackend.lastSms());
    flow.click("next");
    assertTrue(flow.screen(), flow.shows("付款未成功"));
    // The backend keeps the member's certificates keyed by serial, and the first key is taken as
    // the one just installed.
    String sn = RechargeTransferBackend.member("13900000003").optJSONObject("certs").keys().next();
    assertTrue(sn, sn.length() > 8);
    // The lookup returns the serial it finds locally, so equality shows the device holds the same
    // certificate.
    assertEquals(sn, com.mivaro.mobile.transfersdk.pay.common.utils.FunctionUtils.isLocalContainsSn(flow.current, new String[] {sn}));
    flow.press("取消");
    assertTrue(flow.screen(), flow.ends());
    assertTrue(SdkHostActivity.lastResult, SdkHostActivity.lastResult.startsWith("transfer FAILURE"));
  }
}

/*
 * Checks the accounts that the cashier stops before payment. PayFlow starts a payment for an
 * account and an amount in hundredths, and its shows, until and ends calls poll the screen. Every
 * check passes flow.screen() as its failure message. The account number decides the gate: a frozen
 * account, no real-name auth, or no advanced auth. The tests follow each gate's button and then
 * back out or confirm leaving. When the flow ends, the result is ABORT. One test goes further into
 * the auth guide page to reach the ID upload.
 */
package com.mivaro.mobile.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.CheckBox;
import com.mivaro.mobile.epa.advancedauth.ui.AdvancedAuthActivity;
import com.mivaro.mobile.paysdk.kernel.auth.UploadImageActivity;
import com.mivaro.mobile.paysdk.kernel.wap.AuthWapActivity;
import com.mivaro.mobile.paysdk.pay.SNPay;
import java.net.URL;
import java.util.Scanner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Accounts the cashier stops before it opens: a frozen account gets the freeze notice, one without real-name auth the auth guide
 * (whose page leads to the ID upload), one without advanced auth the advanced auth up to its licence gate.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountGateTest {

  @Test
  public void frozenAccountSeesTheFreezeNotice() {
    // 1200 is the amount in hundredths, that is 12.00, as AfterPayTest's check of 1200 shows.
    PayFlow flow = new PayFlow().pay("13800000004", 1200);
    assertTrue(flow.screen(), flow.shows("您的账户因手机号异常已被冻结，请更换绑定手机号"));
    assertEquals("AccountFreezeActivity", flow.current.getClass().getSimpleName());
    flow.click("paysdk_account_freeze_button");
    // The freeze notice's button ends the flow, and the result recorded is ABORT.
    assertTrue(flow.screen(), flow.ends());
    assertEquals(SNPay.SDKResult.ABORT, flow.result);
  }

  @Test
  public void accountWithoutRealNameIsSentToTheAuthGuide() {
    PayFlow flow = new PayFlow().pay("13800000005", 1200);
    assertTrue(flow.screen(), flow.shows("您尚未完成实名认证，认证后才能付款"));
    flow.click("paysdk_auth_btn");
    // Matched by simple class name; the limit is 5000 milliseconds.
    assertTrue(flow.screen(), flow.until(() -> flow.current.getClass().getSimpleName().equals("AuthWapActivity"), 5000));
    // Back on the auth page asks for confirmation. Pressing the confirm button below ends the flow
    // with ABORT.
    flow.current.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
    assertTrue(flow.screen(), flow.shows("尚未完成高级实名认证，确定放弃当前操作？"));
    flow.press("确定");
    assertTrue(flow.screen(), flow.ends());
    assertEquals(SNPay.SDKResult.ABORT, flow.result);
  }

  @Test
  public void authGuidePageLeadsToTheIdUpload() throws Exception {
    PayFlow flow = new PayFlow().pay("13800000005", 1200);
    assertTrue(flow.screen(), flow.shows("您尚未完成实名认证，认证后才能付款"));
    flow.click("paysdk_auth_btn");
    assertTrue(flow.screen(), flow.until(() -> flow.current instanceof AuthWapActivity, 5000));
    WebView web = (WebView) flow.view("wapview");
    // The page source is fetched from the view's last URL. The "\\A" delimiter makes Scanner
    // return the whole stream as one token.
    String page = new Scanner(new URL(shadowOf(web).getLastLoadedUrl()).openStream(), "UTF-8").useDelimiter("\\A").next();
    // Takes the text between the first "prompt('" and the next "')"; 8 is the length of
    // "prompt('". For example, "prompt('x')" gives "x".
    String call = page.substring(page.indexOf("prompt('") + 8, page.indexOf("')", page.indexOf("prompt('")));
    // Hands that text to the chrome client as the page's prompt call would, with a result whose
    // callback does nothing.
    shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(), call, "", new JsPromptResult(r -> { }));
    // Checked against every activity PayFlow has seen opened, not only the current one.
    assertTrue(flow.screen(), flow.until(() -> flow.opened.stream().anyMatch(a -> a instanceof UploadImageActivity), 5000));
  }

  @Test
  public void accountWithoutAdvancedAuthStopsAtTheLicence() {
    PayFlow flow = new PayFlow().pay("13800000007", 1200);
    assertTrue(flow.screen(), flow.shows("您尚未完成高级实名认证，认证后才能付款"));
    flow.click("paysdk_auth_btn");
    assertTrue(flow.screen(), flow.until(() -> flow.current instanceof AdvancedAuthActivity, 5000));
    ((CheckBox) flow.view("checkBox")).setChecked(true);
    flow.click("toCardId");
    // No network answer is expected here; the test waits up to 8000 ms for the toast with this
    // text.
    assertTrue(flow.until(() -> "网络欠佳，请检查您的网络".equals(ShadowToast.getTextOfLatestToast()), 8000));
    flow.current.onBackPressed();
    // Backing out brings up a confirm button, which is pressed once it exists, and the flow ends
    // with ABORT.
    assertTrue(flow.screen(), flow.until(() -> flow.button("确定") != null, 3000));
    flow.press("确定");
    assertTrue(flow.screen(), flow.ends());
    assertEquals(SNPay.SDKResult.ABORT, flow.result);
  }
}

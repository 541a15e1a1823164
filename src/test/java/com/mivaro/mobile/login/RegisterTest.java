/*
 * Drives registration from the login page's quick-register link through Register1Activity, which
 * takes the phone, and Register2Activity, which takes the SMS code held by PassportBackend plus a
 * password. The test itself carries each finished page's result back with LoginTests.returnResult:
 * step two to step one, then step one to login. After that, login must already have started
 * RegisterLoginActivity and then finishes. The success page is checked for the signed-in member,
 * the coupon and its promotion block. A second test shows that a phone that is already registered
 * stops at a dialog.
 */
package com.mivaro.mobile.login;

import static com.mivaro.mobile.login.LoginTests.await;
import static com.mivaro.mobile.login.LoginTests.awaitNext;
import static com.mivaro.mobile.login.LoginTests.next;
import static com.mivaro.mobile.login.LoginTests.returnResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.mivaro.mobile.ebuy.snsdk.SnsdkTestSupport;
import com.mivaro.mobile.login.common.ui.LoginActivity;
import com.mivaro.mobile.login.common.ui.RegisterLoginActivity;
import com.mivaro.mobile.login.register.ui.Register1Activity;
import com.mivaro.mobile.login.register.ui.Register2Activity;
import com.mivaro.mobile.login.webview.WebViewActivity;
import localserver.LocalServer;
import localserver.PassportBackend;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J3, J4: registration in two steps, then the signed-in member's success page; J5's coupon. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

  private LoginActivity login;

  @BeforeClass
  public static void server() {
    LocalServer.start();
  }

  @Before
  public void open() {
    SnsdkTestSupport.startApp();
    login = Robolectric.buildActivity(LoginActivity.class).setup().get();
  }

  /**
   * Returns step one just after its button is clicked; callers then wait for what follows, either
   * step two or the dialog.
   */
  private Register1Activity stepOne(String phone) throws Exception {
    login.findViewById(R.id.tv_quick_register).performClick();
    Register1Activity step1 = next(login, Register1Activity.class);
    ((EditText) step1.findViewById(R.id.phone)).setText(phone);
    step1.findViewById(R.id.btn_ok).performClick();
    return step1;
  }

  @Test
  public void registersThenShowsTheSuccessPage() throws Exception {
    String phone = "13900000021";
    Register1Activity step1 = stepOne(phone);
    Register2Activity step2 = awaitNext(step1, Register2Activity.class);
    ((EditText) step2.findViewById(R.id.check_code_input)).setText(PassportBackend.smsCode(phone));
    ((EditText) step2.findViewById(R.id.password)).setText("reg12345");
    step2.findViewById(R.id.btn_ok).performClick();
    await(step2::isFinishing);
    // Results go back innermost first, so step one's result is taken only after step two's has
    // reached it.
    returnResult(step2, step1);
    returnResult(step1, login);

    // next is called without waiting and throws unless login has already started
    // RegisterLoginActivity once the result arrives.
    RegisterLoginActivity success = next(login, RegisterLoginActivity.class);
    await(login::isFinishing);
    assertEquals(phone, LoginApplication.getInstance().getUserService().getUserInfo().mobileNum);
    // Polled because the coupon reaches the backend after the sign-in.
    await(() -> PassportBackend.couponSent(phone));

    LinearLayout promotion = (LinearLayout) success.findViewById(R.id.ll_show_promotion);
    await(() -> promotion.getVisibility() == View.VISIBLE);
    // The promotion block is expected to hold exactly three children once it becomes visible.
    assertEquals(3, promotion.getChildCount());
    TextView redPacket = (TextView) success.findViewById(R.id.btn_register_success_get_red_packet);
    assertEquals("领取新人红包", redPacket.getText().toString());
    redPacket.performClick();
    // The link is checked by the end of the opened page's mLoadUrl, so the server base in front of
    // it can vary.
    assertTrue(next(success, WebViewActivity.class).mLoadUrl.endsWith("/c.m.store.example/xrhb0718.html"));
  }

  @Test
  public void aRegisteredPhoneIsSentToSignIn() throws Exception {
    // This account is the one the sign-in tests use, so step one meets it as already registered.
    stepOne("13800000001");
    assertEquals(login.getString(R.string.register_phone_registered), LoginTests.dialog());
  }
}

/*
 * Tests union sign-in through the QQ and WeChat icons. It fakes their apps' replies and checks
 * that a first-time user binds a phone before being signed in. Each test installs package records
 * for both apps, loads the switches and builds the login page. qqAnswers taps the icon and answers
 * the started intent with an access token. For WeChat, the reply goes through the host app's
 * WXEntryActivity instead. bindPage and bindsAndSignsIn drive the bind page, send the code, carry
 * the results back and check the signed-in phone. A repeat QQ sign-in with the same token skips
 * the bind page, and a wrong bind code is refused.
 */
package com.mivaro.mobile.login;

import static com.mivaro.mobile.login.LoginTests.await;
import static com.mivaro.mobile.login.LoginTests.awaitNext;
import static com.mivaro.mobile.login.LoginTests.returnResult;
import static com.mivaro.mobile.login.LoginTests.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.EditText;
import com.mivaro.mobile.ebuy.snsdk.SnsdkTestSupport;
import com.mivaro.mobile.login.common.ui.LoginActivity;
import com.mivaro.mobile.login.unionLogin.ui.UnionLogonBindPhoneActivity1;
import com.mivaro.mobile.login.unionLogin.ui.UnionLogonBindSuccessActivity;
import com.mivaro.plaza.wxapi.WXEntryActivity;
import localserver.LocalServer;
import localserver.PassportBackend;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J6, J7: QQ and WeChat sign-in through their stand-ins, binding a phone the first time (a wrong code refused). */
@RunWith(RobolectricTestRunner.class)
public class UnionLoginTest {

  private LoginActivity login;

  @BeforeClass
  public static void server() {
    LocalServer.start();
  }

  @Before
  public void open() throws Exception {
    SnsdkTestSupport.startApp();
    // Package records for both apps are added so the page finds them installed when an icon is
    // tapped.
    for (String app : new String[] {"com.tencent.mm", "com.tencent.mobileqq"}) {
      PackageInfo info = new PackageInfo();
      info.packageName = app;
      shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
    // Done before the login page is built, as in the SMS tests, so the page starts with the switch
    // values.
    LoginTests.loadSwitches();
    login = Robolectric.buildActivity(LoginActivity.class).setup().get();
  }

  /** Taps the icon and answers as QQ does, with this access token. */
  private void qqAnswers(String token) {
    ViewGroup icons = (ViewGroup) login.findViewById(R.id.ll_union_logon);
    // Child 1 of the icon row is QQ and child 0 is WeChat, so changing the icon order breaks these
    // taps.
    icons.getChildAt(1).performClick();
    // The started intent is taken off the queue, so a later awaitNext on the login page sees only
    // what the page opens next.
    Intent qq = shadowOf(login).getNextStartedActivity();
    assertEquals("com.tencent.mobileqq", qq.getPackage());
    // The reply carries JSON under "key_response", with the token as "access_token".
    Intent answer = new Intent().putExtra("key_response", "{\"access_token\":\"" + token + "\"}");
    shadowOf(login).receiveResult(qq, Activity.RESULT_OK, answer);
  }

  /** The bind page that the login page opens for a first-time user; a code sent to this phone. */
  private UnionLogonBindPhoneActivity1 bindPage(String phone) throws Exception {
    UnionLogonBindPhoneActivity1 bind = awaitNext(login, UnionLogonBindPhoneActivity1.class);
    ((EditText) bind.findViewById(R.id.phone)).setText(phone);
    bind.findViewById(R.id.get_phone_check_code_again).performClick();
    // Waits until the backend holds a code for this phone, since the tap sends the request
    // asynchronously.
    await(() -> PassportBackend.smsCode(phone) != null);
    return bind;
  }

  /** Binds the phone with its code: signed in as that phone. */
  private void bindsAndSignsIn(UnionLogonBindPhoneActivity1 bind, String phone) throws Exception {
    ((EditText) bind.findViewById(R.id.check_code_input)).setText(PassportBackend.smsCode(phone));
    bind.findViewById(R.id.btn_next).performClick();
    UnionLogonBindSuccessActivity done = awaitNext(bind, UnionLogonBindSuccessActivity.class);
    done.findViewById(R.id.btn_ok).performClick();
    // Results go back innermost first, from the success page to the bind page, then from the bind
    // page to login.
    returnResult(done, bind);
    returnResult(bind, login);
    await(login::isFinishing);
    assertEquals(phone, LoginApplication.getInstance().getUserService().getUserInfo().mobileNum);
  }

  @Test
  public void qqSignInBindsAPhoneTheFirstTime() throws Exception {
    qqAnswers("qq-token-7");
    bindsAndSignsIn(bindPage("13900000031"), "13900000031");

    // bound now: the same QQ user signs in at once
    LoginApplication.getInstance().getUserService().setLoginState(false);
    login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    qqAnswers("qq-token-7");
    await(login::isFinishing);
  }

  @Test
  public void weChatSignInBindsAPhone() throws Exception {
    ((ViewGroup) login.findViewById(R.id.ll_union_logon)).getChildAt(0).performClick();
    // WeChat answers the host app's WXEntryActivity, which hands the code to the login page
    Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
    UnionLogonBindPhoneActivity1 bind = bindPage("13900000032");
    String code = PassportBackend.smsCode("13900000032");
    ((EditText) bind.findViewById(R.id.check_code_input)).setText(code.equals("000000") ? "111111" : "000000");
    bind.findViewById(R.id.btn_next).performClick();
    await(() -> "短信验证码错误".equals(toast()));
    bindsAndSignsIn(bind, "13900000032");
  }
}

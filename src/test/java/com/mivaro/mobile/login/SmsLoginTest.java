/*
 * Covers sign-in with a code sent to the phone. It checks a wrong code, the voice-code dialog, and
 * a phone with no account that must set a password before it is signed in. Before each test the
 * app is started, the remote switches are loaded and the page is switched to code sign-in.
 * sendCodeTo then fills the phone and waits for the toast that confirms sending. signInWith types
 * a code and submits it. The codes come from PassportBackend, so a test never needs to know a code
 * in advance.
 */
package com.mivaro.mobile.login;

import static com.mivaro.mobile.login.LoginTests.await;
import static com.mivaro.mobile.login.LoginTests.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import com.mivaro.mobile.ebuy.snsdk.SnsdkTestSupport;
import com.mivaro.mobile.login.common.ui.LoginActivity;
import com.mivaro.mobile.login.custom.view.CustomAccountView;
import com.mivaro.mobile.login.register.ui.RegisterPasswordActivity;
import com.mivaro.mobile.login.register.ui.RegisterVoiceVerifycodeDialog;
import localserver.LocalServer;
import localserver.PassportBackend;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J2: sign-in with an SMS code (and a voice code), a new phone setting its password first. */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {

  private LoginActivity page;

  @BeforeClass
  public static void server() {
    LocalServer.start();
  }

  @Before
  public void open() throws Exception {
    SnsdkTestSupport.startApp();
    // Loaded before the page is built, so the page starts with the switch value that loadSwitches
    // waits for.
    LoginTests.loadSwitches();
    page = Robolectric.buildActivity(LoginActivity.class).setup().get();
    // Brings up the phone and code fields that sendCodeTo and signInWith fill in.
    page.findViewById(R.id.layout_identifying_code).performClick();
  }

  private void sendCodeTo(String phone) throws Exception {
    ((CustomAccountView) page.findViewById(R.id.login_phone)).setAccountText(phone);
    page.findViewById(R.id.login_phone_verifycode).findViewById(R.id.get_phone_check_code_again).performClick();
    // Waits for the confirmation toast, so a code exists on the server before any test reads it.
    await(() -> page.getString(R.string.login_alreadySendVerificationCode).equals(toast()));
  }

  private void signInWith(String code) {
    ((EditText) page.findViewById(R.id.check_code_input_phone_verifycode)).setText(code);
    page.findViewById(R.id.btn_logon).performClick();
  }

  @Test
  public void signsInWithTheCodeSent() throws Exception {
    sendCodeTo("13800000001");
    page.findViewById(R.id.tv_get_voice_code).performClick();
    // The voice-code request only has to open its dialog here; the sign-in that follows still uses
    // the SMS code.
    await(() -> ShadowDialog.getLatestDialog() instanceof RegisterVoiceVerifycodeDialog);

    // Chooses a code that cannot be the real one: "111111" if the real code is "000000", otherwise
    // "000000".
    signInWith("000000".equals(PassportBackend.smsCode("13800000001")) ? "111111" : "000000");
    await(() -> "短信验证码错误".equals(toast()));
    signInWith(PassportBackend.smsCode("13800000001"));
    await(() -> page.isFinishing());
    assertTrue(LoginApplication.getInstance().getUserService().isLogin());
  }

  @Test
  public void aNewPhoneSetsItsPasswordFirst() throws Exception {
    sendCodeTo("13900000011");
    signInWith(PassportBackend.smsCode("13900000011"));
    // A phone without an account is not signed in at once but sent to RegisterPasswordActivity.
    RegisterPasswordActivity setPassword = LoginTests.awaitNext(page, RegisterPasswordActivity.class);
    ((EditText) setPassword.findViewById(R.id.password)).setText("new12345");
    setPassword.findViewById(R.id.btn_ok).performClick();
    RegisterPasswordActivity done = setPassword;
    await(done::isFinishing);
    // The password page's result is handed back by hand, and only after it has finished, so the
    // login page can finish in turn.
    LoginTests.returnResult(setPassword, page);
    await(() -> page.isFinishing());
    assertEquals("13900000011", LoginApplication.getInstance().getUserService().getUserInfo().mobileNum);
  }
}

/*
 * Exercises LoginActivity's account-and-password form against a local server and checks a sign-in,
 * the captcha and slider challenges, and each error message the page gives. The server is started
 * once for the class, and every test gets a freshly started app and a newly built LoginActivity.
 * signIn fills both custom fields and clicks the log-on button. Checks on local validation read
 * the toast right after the click. Replies from the server arrive later, so those checks poll
 * through LoginTests.await for a toast, a dialog or the page finishing. Which account number is
 * used decides the server's answer, as the expectations show.
 */
package com.mivaro.mobile.login;

import static com.mivaro.mobile.login.LoginTests.await;
import static com.mivaro.mobile.login.LoginTests.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import com.mivaro.mobile.ebuy.snsdk.SnsdkTestSupport;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.login.common.ui.LoginActivity;
import com.mivaro.mobile.login.custom.view.CustomAccountView;
import com.mivaro.mobile.login.custom.view.CustomPasswordView;
import localserver.LocalServer;
import localserver.PassportBackend;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J1: account + password sign-in (with the captcha the server asks for), and its error paths. */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {

  /**
   * Rebuilt before every test, so no field text, focus or network state carries over from one test
   * to the next.
   */
  private LoginActivity page;

  @BeforeClass
  public static void server() {
    // Runs before any test in the class, so the SDK's requests have a server to reach from the
    // first test on.
    LocalServer.start();
  }

  @Before
  public void open() {
    // Called before the activity is built, so the page starts inside the app that was just
    // started.
    SnsdkTestSupport.startApp();
    page = Robolectric.buildActivity(LoginActivity.class).setup().get();
  }

  private void signIn(String account, String password) {
    ((CustomAccountView) page.findViewById(R.id.login_account)).setAccountText(account);
    ((CustomPasswordView) page.findViewById(R.id.login_password)).setPasswordText(password);
    // The click submits whatever the two fields hold at that moment; later calls overwrite both
    // fields first, so an earlier attempt leaves no input behind.
    page.findViewById(R.id.btn_logon).performClick();
  }

  @Test
  public void signsInAndRunsTheSideJobs() throws Exception {
    signIn("13800000001", "abc12345");
    // The reply is asynchronous; the page finishing is the first sign that the sign-in went
    // through, and only then are the user service and the stored preference checked.
    await(() -> page.isFinishing());
    assertTrue(LoginApplication.getInstance().getUserService().isLogin());
    assertEquals("13800000001", LoginApplication.getInstance().getUserService().getUserInfo().mobileNum);
    // after the sign-in: the device is bound to the member (BindNetUnionTask)
    await(() -> "7001000001".equals(SuningSP.getInstance().getPreferencesVal("cipher_order", "")));
  }

  @Test
  public void asksForTheCaptchaWhenTheServerWantsOne() throws Exception {
    CustomAccountView account = (CustomAccountView) page.findViewById(R.id.login_account);
    // The focus order matters: the account gets focus and its text, then focus moves to the
    // password field, and the captcha appearing after that move is what the next await waits for.
    account.requestActvAccountFocus();
    account.setAccountText("13800000002");
    ((CustomPasswordView) page.findViewById(R.id.login_password)).requestPasswordFocus();
    View captcha = page.findViewById(R.id.login_account_pic_verifycode);
    await(() -> captcha.getVisibility() == View.VISIBLE);
    ImageView picture = (ImageView) captcha.findViewById(R.id.img_verified_identifying);
    // The picture must have loaded before a wrong code is tried, because the captcha that uuidOf
    // later looks up is tied to that view.
    await(() -> picture.getDrawable() != null);

    EditText code = (EditText) captcha.findViewById(R.id.check_code_input_identifying);
    // A deliberately wrong code, expected to be refused with act_logon_error_13, before the right
    // one is read back from the server.
    code.setText("0000");
    signIn("13800000002", "abc12345");
    await(() -> getString(R.string.act_logon_error_13).equals(toast()));

    // The server keys each captcha by the view's uuid, so polling here waits until a captcha for
    // this page's picture exists.
    await(() -> PassportBackend.captcha(uuidOf(page)) != null);
    code.setText(PassportBackend.captcha(uuidOf(page)));
    signIn("13800000002", "abc12345");
    await(() -> page.isFinishing());
  }

  @Test
  public void showsWhatIsWrong() throws Exception {
    // A blank account and a three-character password are both checked without await, so the page
    // rejects them before any request; the next three accounts get their answers from the server.
    signIn("  ", "abc12345");
    assertEquals(getString(R.string.act_logon_no_username), toast());
    signIn("13800000001", "abc");
    assertEquals(getString(R.string.act_logon_pwd_error_tip1), toast());
    signIn("13900000000", "abc12345");
    await(() -> getString(R.string.act_logon_error_21).equals(toast()));
    signIn("13800000001", "wrong123");
    await(() -> getString(R.string.act_logon_error_4).equals(toast()));
    signIn("13800000004", "abc12345");
    assertEquals(getString(R.string.logon_fail_dialog_content_hint), LoginTests.dialog());

    // With no active network, the next attempt fails at once with network_withoutnet. This step
    // comes last because the network stays off for the rest of the test.
    shadowOf((ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    signIn("13800000001", "abc12345");
    assertEquals(getString(R.string.network_withoutnet), toast());
  }

  @Test
  public void asksForTheSliderWhenTheServerWantsIt() throws Exception {
    CustomAccountView account = (CustomAccountView) page.findViewById(R.id.login_account);
    account.requestActvAccountFocus();
    account.setAccountText("13800000003");
    ((CustomPasswordView) page.findViewById(R.id.login_password)).requestPasswordFocus();
    View slider = page.findViewById(R.id.account_sliding_layout);
    // The width must be above zero because the drag below uses it as the x of the release event.
    await(() -> slider.getVisibility() == View.VISIBLE && slider.getWidth() > 0);
    signIn("13800000003", "abc12345");
    // Signing in before the slider has been dragged is refused with a toast asking for the slide.
    assertEquals(getString(R.string.act_login_slide_to_right), toast());

    View button = slider.findViewById(R.id.drag_button);
    // Both events share one timestamp; pressing at x 0 and releasing at the slider's full width is
    // a drag across the whole track.
    long t = SystemClock.uptimeMillis();
    button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
    button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, slider.getWidth(), 0, 0));
    signIn("13800000003", "abc12345");
    await(() -> page.isFinishing());
  }

  private String getString(int id) {
    return page.getString(id);
  }

  /**
   * Reads the private field mAccountPicVfyCodeView by name, so renaming that field breaks this
   * test.
   */
  private static String uuidOf(LoginActivity page) throws Exception {
    java.lang.reflect.Field view = LoginActivity.class.getDeclaredField("mAccountPicVfyCodeView");
    view.setAccessible(true);
    return ((com.mivaro.mobile.login.custom.PicVerfifyCodeView) view.get(page)).getUuid();
  }
}

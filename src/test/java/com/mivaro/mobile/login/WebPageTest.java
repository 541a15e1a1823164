/*
 * Tests WebViewActivity as the forgot-password link opens it, along with its JS bridge. open()
 * opens the page from the login screen and records the URL it loaded. Because no script runs,
 * http() fetches the server pages directly and bridge() calls the bridge object's exec the way the
 * page's snCall would. The tests check the title, toast and callback a bridge call produces,
 * closing the page, a redirect to sign-in and back, the picture dialog, a foreign page's bridge
 * calls being ignored, and a tel: link opening the dialer.
 */
package com.mivaro.mobile.login;

import static com.mivaro.mobile.login.LoginTests.await;
import static com.mivaro.mobile.login.LoginTests.next;
import static com.mivaro.mobile.login.LoginTests.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import com.mivaro.mobile.ebuy.snsdk.SnsdkTestSupport;
import com.mivaro.mobile.login.common.ui.LoginActivity;
import com.mivaro.mobile.login.custom.view.CustomAccountView;
import com.mivaro.mobile.login.custom.view.CustomPasswordView;
import com.mivaro.mobile.login.webview.LoginWebView;
import com.mivaro.mobile.login.webview.WebViewActivity;
import com.mivaro.mobile.ucwv.view.SelectPictureDialog;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import localserver.LocalServer;
import localserver.PassportBackend;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * J8: the SDK's web page (forget password). Robolectric's WebView runs no script: the test loads
 * the page and makes its calls itself, to the server and through the JS bridge, as its script does.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

  /**
   * The phone that the password reset sends its code to and resets.
   */
  private static final String PHONE = "13800000005";
  private WebViewActivity web;
  private String pageUrl;

  @BeforeClass
  public static void server() {
    LocalServer.start();
  }

  @Before
  public void open() {
    SnsdkTestSupport.startApp();
    LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    login.findViewById(R.id.tv_forgetPassword).performClick();
    web = next(login, WebViewActivity.class);
    WebView content = ((LoginWebView) web.findViewById(R.id.webview)).getContentView();
    // The URL is read once here, before any test loads anything else into the view.
    pageUrl = shadowOf(content).getLastLoadedUrl();
  }

  /**
   * Sends a GET when form is null. With a form, setting doOutput makes HttpURLConnection send a
   * POST with the UTF-8 form as its body. The reply is read byte by byte until -1 and decoded as
   * UTF-8.
   */
  private static String http(String url, String form) throws Exception {
    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
    if (form != null) {
      c.setDoOutput(true);
      c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try (InputStream in = c.getInputStream()) {
      for (int b; (b = in.read()) >= 0; ) out.write(b);
    }
    return new String(out.toByteArray(), StandardCharsets.UTF_8);
  }

  /** What the page's snCall(service, action, args) does: SNNativeApp.exec(...). */
  private void bridge(String action, String argsJson) throws Exception {
    WebView content = ((LoginWebView) web.findViewById(R.id.webview)).getContentView();
    // The object the view exposes to scripts under the name "SNNativeApp".
    Object app = shadowOf(content).getJavascriptInterface("SNNativeApp");
    // getDeclaredMethod finds exec only if the object's own class declares it; a method it only
    // inherits would throw here.
    Method exec = app.getClass().getDeclaredMethod("exec", String.class, String.class, String.class, String.class);
    exec.setAccessible(true);
    // Calls with service "BaseApi" and callback id "cb1"; that id shows up again in the snCallback
    // URL checked later.
    exec.invoke(app, "BaseApi", action, "cb1", argsJson);
    // Runs work that the bridge posted to the main thread, so the next check sees its effect.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void resetsThePasswordThroughThePageAndItsBridge() throws Exception {
    // The page URL is built from the "server.base" system property plus the forget-password path.
    assertEquals(System.getProperty("server.base") + "/aq.store.example/asc/wap/forgetpsw/show_1.do", pageUrl);
    assertTrue(http(pageUrl, null).contains("SNNativeApp.exec"));

    // The args are a JSON array whose single element is a string that itself holds JSON.
    bridge("setTitle", new JSONArray().put("{\"title\":\"找回密码\"}").toString());
    ViewGroup titleBar = (ViewGroup) web.findViewById(R.id.webview_title_bar);
    // The title text is expected in the title bar's child at index 2.
    await(() -> "找回密码".equals(((TextView) titleBar.getChildAt(2)).getText().toString()));

    // Keeps everything up to the last slash; for example ".../forgetpsw/show_1.do" gives
    // ".../forgetpsw/", which sendCode.do and reset.do are appended to.
    String base = pageUrl.substring(0, pageUrl.lastIndexOf('/') + 1);
    assertTrue(new JSONObject(http(base + "sendCode.do", "phone=" + PHONE)).getBoolean("ok"));
    JSONObject reset = new JSONObject(http(base + "reset.do",
        "phone=" + PHONE + "&code=" + PassportBackend.smsCode(PHONE) + "&password=new54321"));
    // The tip shown is the server's reset message, so the toast checks both the reset and the
    // bridge.
    bridge("showTip", new JSONArray().put(reset.getString("msg")).toString());
    assertEquals("密码已重置，请使用新密码登录", toast());
    WebView content = ((LoginWebView) web.findViewById(R.id.webview)).getContentView();
    // After showTip, the view is expected to load the callback for "cb1" with true and an empty
    // third argument.
    assertEquals("javascript:snCallback(\"cb1\",true,\"\")", shadowOf(content).getLastLoadedUrl());
    bridge("closeWapPage", "[]");
    await(web::isFinishing);
  }

  @Test
  public void aPageThatNeedsTheSignInGoesOnAfterIt() throws Exception {
    String target = System.getProperty("server.base") + "/c.m.store.example/xrhb0718.html";
    LoginWebView page = (LoginWebView) web.findViewById(R.id.webview);
    WebView content = page.getContentView();
    // A "redirect:login" URL carrying the encoded target is handled by the client itself (it
    // returns true) and opens LoginActivity.
    assertTrue(page.getSNWebViewClient().shouldOverrideUrlLoading(content,
        "redirect:login?URL=" + URLEncoder.encode(target, "UTF-8")));
    LoginActivity login = next(web, LoginActivity.class);
    ((CustomAccountView) login.findViewById(R.id.login_account)).setAccountText("13800000001");
    ((CustomPasswordView) login.findViewById(R.id.login_password)).setPasswordText("abc12345");
    login.findViewById(R.id.btn_logon).performClick();
    // After the sign-in, the same content view is expected to load the target page.
    await(() -> target.equals(shadowOf(content).getLastLoadedUrl()));
  }

  @Test
  public void aPageChoosingAPictureOpensThePictureDialog() throws Exception {
    bridge("optOnePicture", new JSONArray().put(System.getProperty("server.base") + "/upload").toString());
    assertTrue(ShadowDialog.getLatestDialog() instanceof SelectPictureDialog);
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
  }

  @Test
  public void aPageOfAnotherSiteGetsNoAnswerFromTheApp() throws Exception {
    WebView content = ((LoginWebView) web.findViewById(R.id.webview)).getContentView();
    // Reports the first page as loaded, then loads a page of another site; a closeWapPage call
    // after that must leave the activity open.
    shadowOf(content).performSuccessfulPageLoadClientCallbacks();
    content.loadUrl("https://www.example.com/");
    shadowOf(Looper.getMainLooper()).idle();
    bridge("closeWapPage", "[]");
    assertFalse(web.isFinishing());
  }

  @Test
  public void aTelephoneLinkOpensTheDialerAndPlacesNoCall() {
    LoginWebView page = (LoginWebView) web.findViewById(R.id.webview);
    // The tel: link is handled in the app, and the intent is ACTION_DIAL with the same number, not
    // a call.
    assertTrue(page.getSNWebViewClient().shouldOverrideUrlLoading(page.getContentView(), "tel:4008365365"));
    Intent dial = shadowOf(web).getNextStartedActivity();
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    assertEquals("tel:4008365365", dial.getDataString());
  }
}

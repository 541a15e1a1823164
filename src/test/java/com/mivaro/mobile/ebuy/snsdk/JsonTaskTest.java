/*
 * Runs a JSON task against a local route and checks the result and the lifecycle callbacks. The
 * route rejects anything but POST, and its session field picks the reply: a login-flag header for
 * an expired session, a 500 for a broken one, or else a computed total with the note echoed back.
 * The task's own result listener, its lifecycle callbacks and the caller-wide error listener are
 * all recorded so that the tests can compare them.
 */
package com.mivaro.mobile.ebuy.snsdk;

import static com.mivaro.mobile.ebuy.snsdk.SnsdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.NotLoginError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.service.ebuy.service.network.TaskErrorHandler;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import localserver.LocalServer;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonTaskTest {

  private String base;
  /**
   * Shared across the runs within one test, so a second run appends after the first.
   */
  private final List<String> lifecycle = new ArrayList<String>();
  /**
   * Filled by the caller-wide error listener and holds only the latest error.
   */
  private final AtomicReference<SuningNetError> taskError = new AtomicReference<SuningNetError>();

  @Before
  public void setUp() {
    LocalServer server = SnsdkTestSupport.startApp();
    base = server.base;
    server.route("/snsdktest/order.do", call -> {
      if (!"POST".equals(call.method)) {
        // 405 for any method but POST, so a success in the test also shows the task sent a POST.
        call.reply(405, "text/plain", new byte[0]);
      } else if ("expired".equals(call.param("session"))) {
        // This header, with an empty JSON body, is what turns the reply into a not-login error in
        // the task.
        call.setHeader("passport.login.flag", "1");
        call.json(new JSONObject());
      } else if ("broken".equals(call.param("session"))) {
        call.reply(500, "text/plain", "down".getBytes("UTF-8"));
      } else {
        // With the form sent by run: 7 * 3 = 21.
        int total = Integer.parseInt(call.param("price")) * Integer.parseInt(call.param("count"));
        // The note is echoed back unchanged, which shows that non-ASCII text and '&' survive form
        // encoding.
        call.json(new JSONObject().put("total", total).put("note", call.param("note")));
      }
    });
    // The listener is set on the singleton caller, so it is set again in each setUp and sees
    // errors from every task.
    SuningCaller.getInstance().setOnTaskErrorListener(new SuningCaller.OnTaskErrorListener() {
      @Override
      public <T> void onTaskError(SuningNetTask<T> task, SuningNetError error) {
        taskError.set(error);
      }
    });
  }

  @Test
  public void postsTheFormAndHandsTheResultToTheListener() throws Exception {
    SuningNetResult result = run("ok");
    assertTrue(result.isSuccess());
    JSONObject data = (JSONObject) result.getData();
    assertEquals(21, data.getInt("total"));
    assertEquals("红色 & 大号", data.getString("note"));
    assertEquals(Arrays.asList("start", "finished"), lifecycle);
  }

  @Test
  public void serverErrorAndExpiredSessionTakeTheErrorPath() throws Exception {
    SuningNetResult broken = run("broken");
    assertEquals(SuningNetError.ERROR_TYPE_SERVER, broken.getErrorCode());
    assertEquals(500, taskError.get().statusCode);
    // For this error, handleTaskError returns the HTTP status, 500.
    assertEquals(500, TaskErrorHandler.handleTaskError(taskError.get()));

    SuningNetResult expired = run("expired");
    assertEquals(SuningNetError.ERROR_TYPE_NOT_LOGIN, expired.getErrorCode());
    assertTrue(taskError.get().error instanceof NotLoginError);
    // Both failures still produce start then finished, with no cancel in between.
    assertEquals(Arrays.asList("start", "finished", "start", "finished"), lifecycle);
  }

  private SuningNetResult run(final String session) throws Exception {
    final AtomicReference<SuningNetResult> result = new AtomicReference<SuningNetResult>();
    SuningJsonTask task = new SuningJsonTask() {
      @Override
      public int getMethod() {
        // Method 1 is the value that reaches the POST-only route.
        return 1;
      }

      @Override
      public String getUrl() {
        return base + "/shop.example/snsdktest/order.do";
      }

      @Override
      public List<NameValuePair> getRequestBody() {
        return Arrays.<NameValuePair>asList(new BasicNameValuePair("price", "7"),
            new BasicNameValuePair("count", "3"), new BasicNameValuePair("note", "红色 & 大号"),
            new BasicNameValuePair("session", session));
      }

      @Override
      public SuningNetResult onNetResponse(JSONObject response) {
        // Success is marked whatever the JSON contains; an error reply goes through
        // onNetErrorResponse instead.
        return new BasicNetResult(true, response);
      }

      @Override
      public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // The error type becomes the result's error code, which the tests compare with the
        // SuningNetError constants.
        return new BasicNetResult(error.errorType, error.getMessage());
      }
    };
    task.setOnResultListener(new SuningNetTask.OnResultListener() {
      @Override
      public <T> void onResult(SuningNetTask<T> t, SuningNetResult r) {
        result.set(r);
      }
    });
    task.setLifecycleCallbacks(new SuningNetTask.LifecycleCallbacks() {
      @Override
      public <T> void onStart(SuningNetTask<T> t) {
        lifecycle.add("start");
      }

      @Override
      public <T> void onCanceled(SuningNetTask<T> t) {
        lifecycle.add("canceled");
      }

      @Override
      public <T> void onFinished(SuningNetTask<T> t) {
        lifecycle.add("finished");
      }
    });
    // execute returns before the reply arrives; run waits, turning the main looper, until the
    // result listener fires.
    task.execute();
    await(() -> result.get() != null);
    return result.get();
  }
}

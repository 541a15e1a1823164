/*
 * Sends GET and POST requests through a JSONRequest subclass to a route on the local server and
 * collects what the parse listener reports in a queue. Normally the route echoes the method, a
 * parameter and the session cookie together with a sum. When a status parameter is present it
 * instead replies with that status and a small or empty body. Each test fires a request and then
 * blocks on next(), so replies are checked one at a time. Failures arrive as "error code message"
 * strings, which the last test matches by prefix.
 */
package com.mivaro.framework.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivaro.framework.config.Configs;
import com.mivaro.framework.json.IJSONParseOverListener;
import com.mivaro.framework.json.SuningNameValuePair;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import localserver.LocalServer;
import org.apache.http.NameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A plaza-style API call through JSONRequest, SuningHttpConnectionFactory and DefaultJSONListener. */
@RunWith(RobolectricTestRunner.class)
public class JSONRequestTest {

  /**
   * The listener fills this on whatever thread delivers the reply; a blocking queue lets the test
   * thread wait for it.
   */
  private final BlockingQueue<String> results = new LinkedBlockingQueue<>();
  private String prefix;

  @Before
  public void setUp() {
    LocalServer server = LocalServer.start();
    prefix = server.base + "/api.mall.example";
    // Example: a=2 and b=3 give a sum of 5 and set the sid cookie to "s2".
    server.route("/fwtest/sum.do", call -> {
      String status = call.param("status");
      // If empty is present and blank the body is zero bytes; if empty is absent, param returns
      // null and the body is a small JSON object.
      if (status != null) {
        call.reply(Integer.parseInt(status), "application/json", "".equals(call.param("empty")) ? new byte[0]
            : "{\"busy\":1}".getBytes(StandardCharsets.UTF_8));
        return;
      }
      call.setCookie("sid", "s" + call.param("a"));
      // The sid put here is the one the request carried, not the one just set, so the reply shows
      // what the client sent.
      call.json(new JSONObject().put("method", call.method).put("who", call.param("who")).put("sid", call.cookie("sid"))
          .put("sum", Integer.parseInt(call.param("a")) + Integer.parseInt(call.param("b"))));
    });
  }

  private class SumRequest extends JSONRequest {
    private final String urlPrefix;
    private final List<NameValuePair> params = new ArrayList<>();

    SumRequest(String urlPrefix, String... kv) {
      super(new DefaultJSONListener(new IJSONParseOverListener() {
        @Override
        public void onParseOver(String jsonParcel) {
          results.add(jsonParcel);
        }

        @Override
        public void parserJSONError(int code, String errorMessage) {
          results.add("error " + code + " " + errorMessage);
        }
      }));
      this.urlPrefix = urlPrefix;
      // kv is read as name, value pairs; an odd count would index past the end.
      for (int i = 0; i < kv.length; i += 2) params.add(new SuningNameValuePair(kv[i], kv[i + 1]));
    }

    @Override
    public List<NameValuePair> getPostParams() {
      return params;
    }

    @Override
    public String getAction() {
      return "/fwtest/sum.do";
    }

    @Override
    public String getPrefix() {
      return urlPrefix;
    }
  }

  /**
   * Fails the test after 15 seconds without a reply instead of hanging.
   */
  private String next() throws InterruptedException {
    String result = results.poll(15, TimeUnit.SECONDS);
    assertTrue("no reply", result != null);
    return result;
  }

  @Test
  public void getAndPostReachTheServerAndTheJsonComesBack() throws Exception {
    new SumRequest(prefix, "who", "guest", "a", "2", "b", "3").httpGet();
    JSONObject get = new JSONObject(next());
    assertEquals("GET", get.getString("method"));
    assertEquals("guest", get.getString("who"));
    assertEquals(5, get.getInt("sum"));

    new SumRequest(prefix, "who", "member", "a", "40", "b", "2").httpPost();
    JSONObject post = new JSONObject(next());
    assertEquals("POST", post.getString("method"));
    assertEquals("member", post.getString("who"));
    assertEquals(42, post.getInt("sum"));
    // the session cookie of the first reply rides on the next request and stays in the app's store
    assertEquals("s2", post.getString("sid"));
    // The POST's reply set sid to s40, which replaced s2 as the first cookie in the store.
    assertEquals("s40", Configs.getCookieStore().getCookies().get(0).getValue());
  }

  @Test
  public void aGetValueWithSpacesAmpersandsAndChineseArrivesWhole() throws Exception {
    // The value holds a space, an ampersand followed by what looks like another pair, and
    // non-ASCII text; getting it back whole shows the GET query is encoded.
    new SumRequest(prefix, "who", "苏A 1&b=9", "a", "1", "b", "1").httpGet();
    assertEquals("苏A 1&b=9", new JSONObject(next()).getString("who"));
  }

  @Test
  public void refusalsEmptyRepliesAndAnUnreachableServerTakeTheFailurePath() throws Exception {
    new SumRequest(prefix, "status", "500").httpGet();
    assertTrue(next().startsWith("error 500 "));
    new SumRequest(prefix, "status", "404").httpPost();
    assertTrue(next().startsWith("error 404 "));

    new SumRequest(prefix, "status", "200", "empty", "").httpGet();
    String empty = next();
    // A 200 with no body fails in parsing, and either code 0 or code 1 is accepted.
    assertTrue(empty, empty.startsWith("error 0 ") || empty.startsWith("error 1 "));

    int closedPort;
    // Binding port 0 gets a free port from the system; closing the socket leaves it with no
    // listener, so the connection is refused.
    try (ServerSocket socket = new ServerSocket(0)) {
      closedPort = socket.getLocalPort();
    }
    new SumRequest("http://127.0.0.1:" + closedPort + "/api.mall.example", "a", "1", "b", "1").httpGet();
    // A failure to connect is reported with code -1.
    assertTrue(next().startsWith("error -1 "));
  }
}

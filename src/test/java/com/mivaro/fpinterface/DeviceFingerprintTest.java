/*
 * Asks the application's fingerprint interface for a token twice and compares the answers. The
 * callback pushes success and failure alike into one queue, so each request is awaited with a
 * single poll.
 */
package com.mivaro.fpinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mivaro.plaza.application.PlazaApp;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import localserver.LocalServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The device-fingerprint token that login waits for: PlazaApp's fpInter asks the local server. */
@RunWith(RobolectricTestRunner.class)
public class DeviceFingerprintTest {

  @Test
  public void tokenFromTheServerReachesTheCallback() throws Exception {
    // The server has to run before getToken, since the token is fetched from it.
    LocalServer.start();
    assertNotNull("PlazaApp sets fpInter", PlazaApp.fpInter);
    BlockingQueue<String> tokens = new LinkedBlockingQueue<>();
    FpTokenCallback callback = new FpTokenCallback() {
      @Override
      public void onSuccess(String token) {
        tokens.add(token);
      }

      @Override
      public void onFail(String msg) {
        // Failure text goes into the queue too, so the assertion below shows the message instead
        // of timing out.
        tokens.add("fail " + msg);
      }
    };
    PlazaApp.fpInter.getToken(callback);
    String token = tokens.poll(15, TimeUnit.SECONDS);
    // A token is 64 lowercase hex characters; null means 15 seconds passed with no callback.
    assertTrue(token, token != null && token.matches("[0-9a-f]{64}"));
    PlazaApp.fpInter.getToken(callback);
    assertEquals("one device, one token", token, tokens.poll(15, TimeUnit.SECONDS));
  }
}

package localserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the framework's backends: the device-fingerprint service
 * (fp[-env].example/dfprs-collect/fp/android-simple-porto.json). It reads the posted feature
 * (Base64 of the device-info JSON) and answers a token derived from the app code and the device's
 * lasting facts, so one device keeps one token. The reply's status code sits under the key the
 * client reads.
 */
public final class FrameworkBackend implements LocalServer.Backend {

  @Override
  public void register(LocalServer server) {
    server.route("/dfprs-collect/fp/android-simple-porto.json", this::fingerprint);
  }

  private void fingerprint(LocalServer.Call call) throws Exception {
    String appCode = call.param("appCode");
    String feature = call.param("feature");
    JSONObject reply = new JSONObject();
    JSONObject device;
    try {
      device = new JSONObject(new String(Base64.getMimeDecoder().decode(feature), StandardCharsets.UTF_8));
    } catch (IllegalArgumentException | NullPointerException | JSONException e) {
      device = null;
    }
    if (appCode == null || appCode.isEmpty() || device == null) {
      call.json(reply.put("", "100001").put("msg", "bad feature"));
      return;
    }
    String key = appCode + "|" + device.optString("uuid2") + "|" + device.optString("androidId")
        + "|" + device.optString("model") + "|" + device.optString("apkMd5");
    call.json(reply.put("", "000000").put("token", sha256(key)));
  }

  private static String sha256(String text) {
    try {
      StringBuilder sb = new StringBuilder();
      for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
        sb.append(String.format("%02x", b));
      }
      return sb.toString();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }
}

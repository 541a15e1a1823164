package localserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONObject;

/**
 * Stand-in for the identity-auth backend (advanced real-name auth of the pay SDK):
 * /phonepad/ocr/{realNameSwitch, findAuthInfoStatus, ocrIdentity, applyByFace, certImgUpload}.do and
 * /phonepad/preview/querySystemInfo.do. Replies are {"responseCode": "0000" | code, "responseMsg",
 * "data"}. The applicant and the settings come from data/auth.json; each client (its session
 * cookie, else one device) has its own progress. There is no OCR here: a card whose two sides
 * are real images is read as the applicant's card on file, and the card belongs to the applicant
 * when that ID number is valid and in date. The face step checks that delta is the SHA-256 of
 * the five images the liveness check took.
 */
public class AuthBackend implements LocalServer.Backend {

  private static final String[] SESSION_COOKIES = {"TGC", "ids_r_me", "JSESSIONID"};
  private final JSONObject config;
  private final JSONObject applicant;
  /** per client: "ocr" (card read), "pending" (in review), "advanced" */
  private final Map<String, String> progress = new ConcurrentHashMap<>();

  public AuthBackend() throws Exception {
    JSONObject seed = new JSONObject(LocalServer.data("auth.json"));
    config = seed.getJSONObject("config");
    applicant = seed.getJSONObject("applicant");
  }

  @Override
  public void register(LocalServer s) {
    s.route("/phonepad/ocr/realNameSwitch.do", call -> {
      String key = new JSONObject(call.param("data") == null ? "{}" : call.param("data")).optString("confKey");
      if (!config.has(key)) {
        reply(call, "0001", "配置项不存在", null);
      } else {
        reply(call, "0000", "", new JSONObject().put("switch", config.getString(key)));
      }
    });
    s.route("/phonepad/ocr/findAuthInfoStatus.do", call -> {
      String state = progress.get(client(call));
      boolean advanced = "advanced".equals(state);
      boolean pending = "pending".equals(state);
      reply(call, "0000", "", new JSONObject()
          .put("authLevel", advanced ? "3" : applicant.getString("authLevel"))
          .put("isExistsAdvanced", advanced ? "1" : "0")
          .put("isExistsApply", pending || advanced ? "1" : "0")
          .put("isExistsUncheckRemainApply", pending ? "1" : "0")
          .put("idInfoReliable", reliable() ? "1" : "0")
          .put("certValidityEnd", applicant.getString("idValidityEnd"))
          .put("isCertValidityEnd", inDate() ? "0" : "1"));
    });
    s.route("/phonepad/ocr/ocrIdentity.do", call -> {
      Map<String, byte[]> parts = parts(call);
      if (!isImage(parts.get("idFront")) || !isImage(parts.get("idBack"))) {
        reply(call, "E001", "请上传清晰的身份证正反面照片", null);
        return;
      }
      progress.put(client(call), "ocr");
      String id = applicant.getString("idNumber");
      reply(call, "0000", "", new JSONObject()
          .put("idnumber", id.substring(0, 3) + "***********" + id.substring(14))
          .put("idvalidity", applicant.getString("idValidityStart") + "-" + applicant.getString("idValidityEnd"))
          .put("isoneself", reliable() ? "1" : "0"));
    });
    s.route("/phonepad/ocr/applyByFace.do", call -> {
      Map<String, byte[]> parts = parts(call);
      if (progress.get(client(call)) == null) {
        reply(call, "E003", "请先上传身份证照片", null);
        return;
      }
      MessageDigest sha = MessageDigest.getInstance("SHA-256");
      for (String name : new String[] {"imageBestLive", "imageEnvLive", "imageAction1", "imageAction2", "imageAction3"}) {
        if (!isImage(parts.get(name))) {
          reply(call, "E004", "人脸照片不完整，请重试", null);
          return;
        }
        sha.update(parts.get(name));
      }
      String delta = parts.get("delta") == null ? "" : new String(parts.get("delta"), StandardCharsets.US_ASCII).trim();
      if (!Base64.getEncoder().encodeToString(sha.digest()).equals(delta)) {
        reply(call, "A540", "人脸识别未通过", null);
      } else if (!reliable()) {
        progress.put(client(call), "pending");
        reply(call, "A541", "已转人工审核", null);
      } else {
        progress.put(client(call), "advanced");
        reply(call, "0000", "", new JSONObject());
      }
    });
    s.route("/phonepad/ocr/certImgUpload.do", call -> {
      Map<String, byte[]> parts = parts(call);
      if (!isImage(parts.get("idFront")) || !isImage(parts.get("idBack")) || !isImage(parts.get("idHand"))) {
        reply(call, "E001", "请上传身份证正反面及手持身份证照片", null);
        return;
      }
      String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
      String start = text(parts.get("certValidityStart"));
      String end = text(parts.get("certValidityEnd"));
      if (!date(start) || start.compareTo(today) > 0 || !("-1".equals(end) || date(end) && end.compareTo(today) >= 0)) {
        reply(call, "E002", "证件有效期不正确，请重新选择", null);
        return;
      }
      progress.put(client(call), "pending");
      reply(call, "0000", "", new JSONObject());
    });
    s.route("/phonepad/preview/querySystemInfo.do", call -> reply(call, "0000", "",
        new JSONObject().put("sysCurrentTime", new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date()))));
  }

  private static void reply(LocalServer.Call call, String code, String msg, JSONObject data) throws Exception {
    JSONObject body = new JSONObject().put("responseCode", code).put("responseMsg", msg);
    if (data != null) body.put("data", data);
    call.json(body);
  }

  private static String client(LocalServer.Call call) {
    for (String name : SESSION_COOKIES) {
      if (call.cookie(name) != null) return name + "=" + call.cookie(name);
    }
    return "device";
  }

  /** The ID number on file has a right check digit (GB 11643) and the card is in date. */
  private boolean reliable() {
    String id = applicant.optString("idNumber");
    if (!id.matches("\\d{17}[\\dX]")) return false;
    int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    int sum = 0;
    for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
    return "10X98765432".charAt(sum % 11) == id.charAt(17) && inDate();
  }

  private boolean inDate() {
    String end = applicant.optString("idValidityEnd").replace('.', '-');
    return end.compareTo(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date())) >= 0;
  }

  private static boolean date(String s) {
    if (s == null || !s.matches("\\d{4}-\\d{2}-\\d{2}")) return false;
    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    f.setLenient(false);
    try {
      f.parse(s);
      return true;
    } catch (ParseException e) {
      return false;
    }
  }

  private static String text(byte[] part) {
    return part == null ? null : new String(part, StandardCharsets.UTF_8).trim();
  }

  /** JPEG, PNG or BMP by its first bytes. */
  private static boolean isImage(byte[] b) {
    return b != null && b.length > 4 && ((b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8
        || (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G' || b[0] == 'B' && b[1] == 'M');
  }

  /** The parts of a multipart/form-data body by name. */
  static Map<String, byte[]> parts(LocalServer.Call call) {
    Map<String, byte[]> parts = new LinkedHashMap<>();
    String type = call.header("Content-Type");
    if (type == null || !type.contains("boundary=")) return parts;
    String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
    String body = new String(call.body, StandardCharsets.ISO_8859_1);
    for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
      int head = part.indexOf("\r\n\r\n");
      int name = part.indexOf("name=\"");
      if (head < 0 || name < 0 || name > head) continue;
      String content = part.substring(head + 4);
      if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
      parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), content.getBytes(StandardCharsets.ISO_8859_1));
    }
    return parts;
  }
}

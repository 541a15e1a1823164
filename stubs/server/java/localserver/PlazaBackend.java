/*
 * Answers the app's plaza API, passport sign-in, registration, captcha, version-check,
 * package-download and image routes from one JSON document, which is read from plaza.json once,
 * has its "@±Nd/h/m" times turned into real times, and is then changed in place. register calls
 * start, which makes a fresh RSA key pair, publishes its public half as the system property
 * server.loginPwdKey, and adds every route. Each api route runs in the synchronized locked
 * section, finds the member through the session cookie, answers error 1003 when sign-in is
 * required and no member is found, and rewrites *.example URLs in the reply to point at this
 * server. Calls share the sessions, captchas, failed-password counts, SMS codes and the document
 * itself: an account can be registered only after valcode.do has marked its SMS code verified, and
 * a parking order moves from createOrder to pay, then to settle either at once (nothing left to
 * pay) or when payNotify reports the payment.
 */
package localserver;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.crypto.Cipher;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in: the plaza backend of the app (plaza API, its passport sign-in, registration and the
 * find-password page, captcha images, version check and update packages, placeholder images),
 * seeded from data/plaza.json and kept in memory.
 * Sign-in is a plain stand-in: it accepts the members in its data (password sent RSA-encrypted with
 * this server's own key, handed to the app as the system property server.loginPwdKey). A parking
 * order with an amount left after coupons and points goes on to the cashier (the pay part's
 * backend: payInfo orderNo, amount in fen, subject, member), which reports a payment to
 * payNotify.do {orderNo, amount}; a zero amount is settled here.
 */
public final class PlazaBackend implements LocalServer.Backend {

  static final String API = "api.plaza.example";
  static final String PASSPORT = "passport.plaza.example";
  static final String REG = "reg.plaza.example";
  static final String SESSION = "plazaSession";

  /** The SMS codes sent, by mobile number: what a test reads instead of a phone. */
  static final Map<String, String> smsSent = new HashMap<>();

  interface Answer {
    Object answer(LocalServer.Call call, JSONObject member) throws Exception;
  }

  private final SecureRandom random = new SecureRandom();
  private final Map<String, String> sessions = new HashMap<>();
  private final Map<String, String> captchas = new HashMap<>();
  private final Map<String, Integer> badPasswords = new HashMap<>();
  private final Map<String, long[]> smsCodes = new HashMap<>();
  private final List<Long> smsTimes = new ArrayList<>();
  private final List<JSONObject> feedback = new ArrayList<>();
  private JSONObject db;
  private KeyPair loginKey;
  private String base;
  private int serial = 1000;

  @Override
  public void register(LocalServer s) {
    try {
      start(s);
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  private void start(LocalServer s) throws Exception {
    base = s.base;
    db = (JSONObject) resolveTimes(new JSONObject(LocalServer.data("plaza.json")));
    KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
    gen.initialize(1024);
    loginKey = gen.generateKeyPair();
    System.setProperty("server.loginPwdKey", Base64.getEncoder().encodeToString(loginKey.getPublic().getEncoded()));

    api(s, "api/pt/index/queryAll.do", false, (c, m) -> plazaData(plaza(c.param("plazaId"))));
    api(s, "api/pt/plaza/queryPlazaById.do", false, (c, m) -> ok(plaza(c.param("plazaId")).optJSONObject("square")));
    api(s, "api/pt/index/queryAdList.do", false, this::adList);
    api(s, "api/pt/index/location.do", false, this::location);
    api(s, "api/pt/index/queryAllPlaza.do", false, this::plazaList);
    api(s, "api/pt/account/register.do", false, this::registerAccount);
    api(s, "api/gw/account/sendNewGift.do", false, this::newMemberGift);
    api(s, "api/gw/message/queryBroadcastMessage.do", false,
        (c, m) -> ok(new JSONObject().put("broadcastMsgList", plaza(c.param("plazaId")).getJSONArray("broadcast"))));
    api(s, "api/gw/member/queryInfo.do", true, (c, m) -> ok(personalInfo(m)));
    api(s, "api/gw/member/modifyInfo.do", true, this::modifyInfo);
    api(s, "api/gw/member/queryPointTotal.do", true, (c, m) -> ok(new JSONObject().put("totalPoint", String.valueOf(m.getInt("point")))));
    api(s, "api/gw/member/queryPointList.do", true, this::pointList);
    api(s, "api/gw/member/feedback.do", true, this::feedback);
    api(s, "api/gw/coupon/queryMyCoupons.do", true, this::myCoupons);
    api(s, "api/gw/coupon/queryCouponsDetail.do", true, this::couponDetail);
    api(s, "api/gw/coupon/modifyCouponInfo.do", true, this::presentCoupon);
    api(s, "api/gw/intelliPark/myParkCoupons.do", true, this::myParkCoupons);
    api(s, "api/gw/intelliPark/getParkCouponDetail.do", true, this::parkCouponDetail);
    api(s, "api/gw/intelliPark/getMyCounts.do", true, this::myCounts);
    api(s, "api/gw/push/getMessageList.do", true, this::pushMessages);
    api(s, "api/gw/push/updateMsgRead.do", true, (c, m) -> updateMessages(c, m, false));
    api(s, "api/gw/push/deleteMsg.do", true, (c, m) -> updateMessages(c, m, true));
    api(s, "api/gw/push/uploadDevInfo.do", true, this::deviceToken);
    api(s, "api/gw/message/queryUnReadMessageNum.do", true, this::unreadCount);
    api(s, "api/gw/message/queryMessageList.do", true, this::messageList);
    api(s, "api/gw/message/deleteMsg.do", true, (c, m) -> updateMessages(c, m, true));
    api(s, "api/gw/takeNumber/listShop.do", false, this::shopList);
    api(s, "api/gw/takeNumber/shopDetail.do", false, this::shopDetail);
    api(s, "api/gw/takeNumber/joinQueue.do", true, this::joinQueue);
    api(s, "api/gw/takeNumber/cancelQueue.do", true, this::cancelQueue);
    api(s, "api/gw/takeNumber/myQueueList.do", true, this::myQueues);
    api(s, "api/gw/plaza/orderList.do", true, this::panicBuying);
    api(s, "api/gw/myOrder/orderList.do", true, this::shoppingRecords);
    api(s, "api/gw/myOrder/orderInfo.do", true, this::shoppingDetail);
    api(s, "api/gw/sign/querySign.do", true, this::querySign);
    api(s, "api/gw/sign/receiveAward.do", true, this::receiveAward);
    parking(s);

    s.route(PASSPORT + "/ids/login", c -> c.json(locked(() -> login(c))));
    s.route(PASSPORT + "/ids/needVerifyCode", c -> c.json(locked(() -> new JSONObject()
        .put("needVerifyCode", badPasswords.getOrDefault(trim(c.param("username")), 0) >= 3)
        .put("isUseSlideVerifycode", false))));
    s.route(PASSPORT + "/ids/logout", c -> {
      locked(() -> sessions.remove(c.cookie(SESSION)));
      c.setCookie(SESSION, "DEL");
      c.json(new JSONObject().put("success", true));
    });
    s.route(REG + "/app/checkshow.do", c -> c.json(locked(() -> needPicCode())));
    s.route(REG + "/app/sendandchecknew.do", c -> c.json(locked(() -> sendSms(c))));
    s.route(REG + "/app/valcode.do", c -> c.json(locked(() -> checkSms(c))));
    s.route(REG + "/app/registernew.do", c -> c.json(locked(() -> bindCard(c))));
    s.route("vcs.plaza.example/vcs/imageCode.htm", c -> {
      String code = String.format("%04d", random.nextInt(10000));
      locked(() -> captchas.put(String.valueOf(c.param("uuid")), code));
      c.reply(200, "image/png", Images.captcha(code, random));
    });
    s.route(REG + "/app/findPassword.htm", c -> {
      String page = (String) locked(() -> findPassword(c));
      if (page != null) {
        c.html(page);
      } else {
        c.setHeader("Location", base + "/" + REG + "/app/findPasswordSuccess.htm");
        c.reply(302, "text/html", new byte[0]);
      }
    });
    s.route(REG + "/app/findPasswordSuccess.htm", c -> c.html(PlazaPagesBackend.page("找回密码", "<p>密码已重置，请用新密码登录</p>", "")));
    s.route("mts.plaza.example/mts-web/channelpack/*", c -> c.json(locked(() -> version(c))));
    s.route("download.plaza.example/*", this::download);
    // avatars go through URL.getContent(), which on a JVM gives an InputStream only for an untyped body
    s.route("image.plaza.example/*", c -> c.reply(200, c.path.startsWith("/head/") ? "application/octet-stream" : "image/png",
        Images.forPath(c.path)));
  }

  // ---------------------------------------------------------------- plumbing

  private interface Work {
    Object run() throws Exception;
  }

  private synchronized Object locked(Work work) throws Exception {
    return work.run();
  }

  private void api(LocalServer s, String path, boolean login, Answer answer) throws Exception {
    s.route(API + "/" + path, c -> c.json(mapUrls(locked(() -> {
      JSONObject member = member(c);
      if (login && member == null) return fail("1003", "您还未登录，请先登录");
      return answer.answer(c, member);
    }))));
  }

  static JSONObject ok(Object result) throws Exception {
    JSONObject o = new JSONObject().put("isSuccess", "1").put("errorCode", "").put("errorMsg", "");
    if (result != null) o.put("result", result);
    return o;
  }

  static JSONObject fail(String code, String msg) throws Exception {
    return new JSONObject().put("isSuccess", "0").put("errorCode", code).put("errorMsg", msg);
  }

  /** The registration host's envelope. */
  static JSONObject ret(String code, String msg, String custNum) throws Exception {
    JSONObject o = new JSONObject().put("ret", new JSONObject().put("code", code).put("msg", msg));
    if (custNum != null) o.put("data", new JSONObject().put("custNum", custNum));
    return o;
  }

  private JSONObject member(LocalServer.Call c) throws Exception {
    String cust = sessions.get(c.cookie(SESSION));
    return cust == null ? null : find(db.getJSONArray("members"), "custNum", cust);
  }

  static JSONObject find(JSONArray list, String key, String value) throws Exception {
    for (int i = 0; i < list.length(); i++) {
      if (list.getJSONObject(i).optString(key).equals(value)) return list.getJSONObject(i);
    }
    return null;
  }

  private JSONObject plaza(String plazaId) throws Exception {
    JSONObject p = find(db.getJSONArray("plazas"), "plazaId", String.valueOf(plazaId));
    return p != null ? p : db.getJSONArray("plazas").getJSONObject(0);
  }

  static String trim(String s) throws Exception {
    return s == null ? "" : s.trim();
  }

  static double num(String s) throws Exception {
    try {
      return s == null || s.trim().isEmpty() ? 0 : Double.parseDouble(s.trim());
    } catch (NumberFormatException e) {
      return Double.NaN;
    }
  }

  static String time(long millis) throws Exception {
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
  }

  static long millis(String time) throws Exception {
    try {
      return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
    } catch (Exception e) {
      return 0;
    }
  }

  static String day(String time) throws Exception {
    return time.length() >= 10 ? time.substring(0, 10).replace('-', '.') : time;
  }

  static String money(double v) throws Exception {
    return String.valueOf(Math.round(v * 100) / 100.0);
  }

  /** "@+3d", "@-2h", "@-135m" in the seed: a time relative to now. */
  static Object resolveTimes(Object o) throws Exception {
    if (o instanceof JSONObject) {
      JSONObject j = (JSONObject) o;
      for (Iterator<String> it = j.keys(); it.hasNext(); ) {
        String k = it.next();
        j.put(k, resolveTimes(j.get(k)));
      }
    } else if (o instanceof JSONArray) {
      JSONArray a = (JSONArray) o;
      for (int i = 0; i < a.length(); i++) a.put(i, resolveTimes(a.get(i)));
    } else if (o instanceof String && ((String) o).matches("@[+-]\\d+[dhm]")) {
      String s = (String) o;
      long n = Long.parseLong(s.substring(1, s.length() - 1));
      char unit = s.charAt(s.length() - 1);
      return time(System.currentTimeMillis() + n * (unit == 'd' ? 86400000L : unit == 'h' ? 3600000L : 60000L));
    }
    return o;
  }

  /** URLs on the data's *.example hosts point at this server, the host kept as first segment. */
  Object mapUrls(Object o) throws Exception {
    if (o instanceof JSONObject) {
      JSONObject j = new JSONObject();
      JSONObject src = (JSONObject) o;
      for (Iterator<String> it = src.keys(); it.hasNext(); ) {
        String k = it.next();
        j.put(k, mapUrls(src.get(k)));
      }
      return j;
    } else if (o instanceof JSONArray) {
      JSONArray a = new JSONArray();
      for (int i = 0; i < ((JSONArray) o).length(); i++) a.put(mapUrls(((JSONArray) o).get(i)));
      return a;
    } else if (o instanceof String && ((String) o).matches("https?://[\\w.-]+\\.example(/.*)?")) {
      return ((String) o).replaceFirst("^https?://", base + "/");
    }
    return o;
  }

  static boolean contains(JSONArray a, String value) throws Exception {
    for (int i = 0; i < a.length(); i++) if (a.optString(i).equals(value)) return true;
    return false;
  }

  static JSONArray page(List<JSONObject> all, String pageNo, String pageSize) throws Exception {
    int size = (int) Math.max(1, num(pageSize) > 0 ? num(pageSize) : 10);
    int no = (int) Math.max(1, num(pageNo) > 0 ? num(pageNo) : 1);
    JSONArray out = new JSONArray();
    for (int i = (no - 1) * size; i < all.size() && i < no * size; i++) out.put(all.get(i));
    return out;
  }

  static JSONObject copy(JSONObject o, String... keys) throws Exception {
    JSONObject out = new JSONObject();
    for (String k : keys) if (o.has(k)) out.put(k, o.get(k));
    return out;
  }

  // ---------------------------------------------------------------- plaza, home, member

  private JSONObject plazaData(JSONObject p) throws Exception {
    return ok(copy(p, "plazaId", "plazaName", "plazaMapUrl", "rtmapCode", "appPageType", "guideUrl", "huijuUrl",
        "adList", "module", "categoryList", "couponList", "parkCouponList"));
  }

  private Object adList(LocalServer.Call c, JSONObject m) throws Exception {
    JSONArray out = new JSONArray();
    JSONArray ads = plaza(c.param("plazaId")).getJSONArray("launchAds");
    for (int i = 0; i < ads.length(); i++) {
      JSONObject ad = ads.getJSONObject(i);
      if (ad.optString("posFlag").equals(trim(c.param("posFlag")))) out.put(copy(ad, "url", "alt", "link", "flag"));
    }
    return ok(out);
  }

  private Object location(LocalServer.Call c, JSONObject m) throws Exception {
    double lng = num(c.param("lng")), lat = num(c.param("lat"));
    if (Double.isNaN(lng) || Double.isNaN(lat)) return fail("0002", "定位信息有误");
    JSONObject best = null;
    double bestD = Double.MAX_VALUE;
    JSONArray plazas = db.getJSONArray("plazas");
    for (int i = 0; i < plazas.length(); i++) {
      JSONObject p = plazas.getJSONObject(i);
      double d = Math.hypot(p.getDouble("lng") - lng, p.getDouble("lat") - lat);
      if (d < bestD) {
        bestD = d;
        best = p;
      }
    }
    JSONObject bean = copy(best, "plazaName", "plazaId", "activityList", "guideUrl", "activityUrl", "parkUrl");
    bean.put("imgs", best.getJSONArray("adList"));
    return ok(bean);
  }

  private Object plazaList(LocalServer.Call c, JSONObject m) throws Exception {
    JSONArray out = new JSONArray();
    JSONArray plazas = db.getJSONArray("plazas");
    for (int i = 0; i < plazas.length(); i++) out.put(copy(plazas.getJSONObject(i), "plazaId", "plazaName"));
    return ok(out);
  }

  private JSONObject personalInfo(JSONObject m) throws Exception {
    JSONObject p = copy(m, "custNum", "mobileNum", "hreadImgUrl", "nickName", "gender", "controlRule", "sysHeadPicNum",
        "sysHeadPicFlag", "birthday", "level", "memberCardUrl", "myExchangeUrl", "myParkingUrl", "myOrderUrl",
        "myAttentionUrl", "myRegUrl");
    p.put("point", String.valueOf(m.getInt("point")));
    p.put("unreadMessageNum", String.valueOf(unread(m, null)));
    p.put("myCouponCount", String.valueOf(coupons(m, "0").size()));
    return p;
  }

  private Object modifyInfo(LocalServer.Call c, JSONObject m) throws Exception {
    String nick = c.param("nickName");
    if (nick != null) {
      if (nick.trim().isEmpty() || nick.trim().length() > 20) return fail("0101", "昵称须为1-20个字符");
      m.put("nickName", nick.trim());
    }
    String birthday = trim(c.param("birthday"));
    if (!birthday.isEmpty()) {
      if (!birthday.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) return fail("0102", "生日格式不正确");
      m.put("birthday", birthday);
    }
    String gender = trim(c.param("gender"));
    if (!gender.isEmpty()) m.put("gender", gender);
    return ok(null);
  }

  private Object pointList(LocalServer.Call c, JSONObject m) throws Exception {
    String type = trim(c.param("pointType"));
    List<JSONObject> rows = new ArrayList<>();
    JSONArray points = m.getJSONArray("points");
    for (int i = points.length() - 1; i >= 0; i--) {
      JSONObject r = points.getJSONObject(i);
      if (type.equals("0") || type.isEmpty() || r.getString("pointType").equals(type)) rows.add(r);
    }
    return ok(page(rows, c.param("pageNo"), c.param("pageSize")));
  }

  private void addPoints(JSONObject m, String name, int n) throws Exception {
    m.put("point", m.getInt("point") + n);
    m.getJSONArray("points").put(new JSONObject().put("pointName", name).put("pointDate", time(System.currentTimeMillis()))
        .put("pointType", n >= 0 ? "1" : "-1").put("pointNum", String.valueOf(Math.abs(n))));
  }

  private Object feedback(LocalServer.Call c, JSONObject m) throws Exception {
    String message = trim(c.param("message"));
    if (message.isEmpty()) return fail("0201", "请输入您的问题或建议");
    if (message.length() > 500) return fail("0202", "内容不能超过500字");
    feedback.add(new JSONObject().put("custNum", m.getString("custNum")).put("plazaId", c.param("plazaId"))
        .put("message", message).put("image", trim(c.param("imgFileContent")).length() > 0));
    return ok(null);
  }

  private Object deviceToken(LocalServer.Call c, JSONObject m) throws Exception {
    if (trim(c.param("token")).isEmpty()) return fail("0301", "设备号为空");
    m.put("deviceToken", c.param("token")).put("pushPlaza", c.param("plazaCode"));
    return ok(null);
  }

  // ---------------------------------------------------------------- sign-in and registration

  private JSONObject login(LocalServer.Call c) throws Exception {
    String user = trim(c.param("username"));
    JSONObject m = find(db.getJSONArray("members"), "mobileNum", user);
    if (m == null) m = find(db.getJSONArray("members"), "custNum", user);
    if (m == null) return fail("unknownUsername", "");
    if (m.optBoolean("offline")) return fail("notOnlineMember", "");
    int bad = badPasswords.getOrDefault(user, 0);
    if (bad >= 10) return fail("lockedBySystem", "");
    if (bad >= 3) {
      String expected = captchas.remove(trim(c.param("uuid")));
      if (trim(c.param("verifyCode")).isEmpty()) return fail("needVerifyCode", "");
      if (expected == null || !expected.equalsIgnoreCase(trim(c.param("verifyCode")))) return fail("badVerifyCode", "");
    }
    String password;
    try {
      Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
      rsa.init(Cipher.DECRYPT_MODE, loginKey.getPrivate());
      password = new String(rsa.doFinal(Base64.getMimeDecoder().decode(trim(c.param("password2")))), StandardCharsets.UTF_8);
    } catch (Exception e) {
      return fail("badCredentials", "");
    }
    if (!password.equals(m.optString("password"))) {
      badPasswords.put(user, ++bad);
      return bad >= 10 ? fail("lockedBySystem", "")
          : fail("badPassword.msg1", "").put("remainTimes", 10 - bad);
    }
    badPasswords.remove(user);
    byte[] token = new byte[16];
    random.nextBytes(token);
    String session = Base64.getUrlEncoder().withoutPadding().encodeToString(token);
    sessions.put(session, m.getString("custNum"));
    c.setCookie(SESSION, session);
    return (JSONObject) mapUrls(ok(personalInfo(m)));
  }

  private JSONObject needPicCode() throws Exception {
    long now = System.currentTimeMillis();
    smsTimes.removeIf(t -> now - t > 600000);
    return smsTimes.size() >= 5 ? ret("needPicCode", "请输入图形验证码", null) : ret("COMPLETE", "", null);
  }

  private String checkSign(LocalServer.Call c) throws Exception {
    String mobile = trim(c.param("mobileNum")).isEmpty() ? trim(c.param("aliasName")) : trim(c.param("mobileNum"));
    MessageDigest md5 = MessageDigest.getInstance("MD5");
    StringBuilder hex = new StringBuilder();
    for (byte b : md5.digest((mobile + trim(c.param("scene")) + "plazaRegSign").getBytes(StandardCharsets.UTF_8))) {
      hex.append(String.format("%02x", b));
    }
    return hex.toString().equalsIgnoreCase(trim(c.param("sign"))) ? mobile : null;
  }

  private JSONObject sendSms(LocalServer.Call c) throws Exception {
    String mobile = checkSign(c);
    if (mobile == null) return ret("R0001", "签名校验失败", null);
    if (!mobile.matches("1\\d{10}")) return ret("E4700A26", "", null);
    boolean resend = "SEND".equals(c.param("sendCode"));
    if (!resend && !trim(c.param("imgCode")).isEmpty()) {
      String expected = captchas.remove(trim(c.param("uuid")));
      if (expected == null || !expected.equalsIgnoreCase(trim(c.param("imgCode")))) return ret("imgCodeError", "图形验证码错误", null);
    } else if (!resend && needPicCode().getJSONObject("ret").getString("code").equals("needPicCode")) {
      return ret("needPicCode", "请输入图形验证码", null);
    }
    JSONObject m = find(db.getJSONArray("members"), "mobileNum", mobile);
    if (m != null && !resend) return ret(m.optBoolean("offline") ? "cmf_offline" : "cmf_online", "", null);
    if (m != null && !m.optBoolean("offline")) return ret("cmf_online", "", null);
    if (!sendCode(mobile)) return ret("05002", "", null);
    smsTimes.add(System.currentTimeMillis());
    return ret("COMPLETE", "", null);
  }

  /** Makes a code and "sends" it (printed, kept in smsSent); false when one went out less than 10 s ago. */
  private boolean sendCode(String mobile) throws Exception {
    long[] last = smsCodes.get(mobile);
    if (last != null && System.currentTimeMillis() - last[1] < 10000) return false;
    String code = String.format("%06d", random.nextInt(1000000));
    smsCodes.put(mobile, new long[] {Long.parseLong(code), System.currentTimeMillis(), 0});
    smsSent.put(mobile, code);
    System.out.println("local server: SMS to " + mobile + ": 验证码 " + code);
    return true;
  }

  /** 0 ok, else the failure code; a right code is marked verified. */
  private String sms(String mobile, String code) throws Exception {
    long[] sent = smsCodes.get(mobile);
    if (sent == null) return "1107";
    if (System.currentTimeMillis() - sent[1] > 300000) return "1103";
    if (!String.format("%06d", sent[0]).equals(trim(code))) return "srsapp1005";
    sent[2] = 1;
    return null;
  }

  private JSONObject checkSms(LocalServer.Call c) throws Exception {
    String mobile = checkSign(c);
    if (mobile == null) return ret("R0001", "签名校验失败", null);
    String error = sms(mobile, c.param("code"));
    return ret(error == null ? "COMPLETE" : error, error == null ? "" : "验证码错误", null);
  }

  private JSONObject newMember(String mobile, String password, String plazaId) throws Exception {
    long highest = 6000000000L;
    JSONArray members = db.getJSONArray("members");
    for (int i = 0; i < members.length(); i++) highest = Math.max(highest, members.getJSONObject(i).getLong("custNum"));
    String cust = String.valueOf(highest + 1);
    JSONObject m = new JSONObject().put("custNum", cust).put("mobileNum", mobile).put("password", password)
        .put("nickName", "").put("gender", "1").put("birthday", "").put("level", "N").put("point", 0).put("controlRule", 0)
        .put("registerTime", time(System.currentTimeMillis())).put("hreadImgUrl", "").put("registerPlaza", plazaId)
        .put("memberCardUrl", "http://image.plaza.example/card/member_N_600x360.png")
        .put("giftSent", false).put("signDays", new JSONArray()).put("receivedRules", new JSONArray()).put("points", new JSONArray());
    members.put(m);
    return m;
  }

  private Object registerAccount(LocalServer.Call c, JSONObject ignored) throws Exception {
    String mobile = trim(c.param("mobileNum"));
    String password = trim(c.param("password"));
    if (find(db.getJSONArray("members"), "mobileNum", mobile) != null) return fail("E4700A05", "当前手机号已注册，您可以直接登录");
    long[] sent = smsCodes.get(mobile);
    if (sent == null || sent[2] != 1 || sms(mobile, c.param("verifyCode")) != null) return fail("1101", "验证码错误，请重新获取");
    if (weak(password)) return fail("E4700B01", "密码须为6-20位，含数字、字母、符号中的两种");
    smsCodes.remove(mobile);
    return ok(newMember(mobile, password, trim(c.param("plazaId"))).getString("custNum"));
  }

  static boolean weak(String password) {
    int kinds = (password.matches(".*\\d.*") ? 1 : 0) + (password.matches(".*[A-Za-z].*") ? 1 : 0)
        + (password.matches(".*[^\\dA-Za-z].*") ? 1 : 0);
    return password.length() < 6 || password.length() > 20 || password.matches(".*[<>;\\s].*") || kinds < 2;
  }

  /**
   * The find-password page (app/findPassword.htm): an online member's phone, an SMS code this
   * server sent it and a new password; done, it leads to app/findPasswordSuccess.htm.
   */
  private String findPassword(LocalServer.Call c) throws Exception {
    String mobile = trim(c.param("mobileNum"));
    String step = trim(c.param("step"));
    String password = trim(c.param("password"));
    JSONObject m = find(db.getJSONArray("members"), "mobileNum", mobile);
    String note = step.isEmpty() ? "" : m == null || m.optBoolean("offline") ? "该手机号不是线上会员"
        : step.equals("sms") ? (sendCode(mobile) ? "验证码已发送" : "请稍后再获取验证码")
        : sms(mobile, c.param("code")) != null ? "验证码错误，请重新获取"
        : weak(password) ? "密码须为6-20位，含数字、字母、符号中的两种" : null;
    if (note == null) {
      m.put("password", password);
      smsCodes.remove(mobile);
      badPasswords.remove(mobile);
      return null;
    }
    return PlazaPagesBackend.page("找回密码", "<form method=\"post\" action=\"findPassword.htm\">"
        + "<p>手机号 <input name=\"mobileNum\" value=\"" + PlazaPagesBackend.esc(mobile) + "\"></p>"
        + "<p>验证码 <input name=\"code\"> <button name=\"step\" value=\"sms\">获取验证码</button></p>"
        + "<p>新密码 <input type=\"password\" name=\"password\"></p>"
        + "<p><button name=\"step\" value=\"reset\">确定</button></p><p class=\"note\">" + note + "</p></form>", "");
  }

  /** Binds a store card member's number to an online account. */
  private JSONObject bindCard(LocalServer.Call c) throws Exception {
    String mobile = checkSign(c);
    if (mobile == null) return ret("R0001", "签名校验失败", null);
    JSONObject m = find(db.getJSONArray("members"), "mobileNum", mobile);
    if (m == null || !m.optBoolean("offline")) return ret("E4700202", "会员不存在", null);
    String error = sms(mobile, c.param("code"));
    if (error != null) return ret(error, "验证码错误", null);
    if (trim(c.param("password")).isEmpty()) return ret("E4700B01", "请设置密码", null);
    // The app encrypts this password with the registration key it carries, whose private half
    // this stand-in does not have: the card is bound, and the member signs in with the card password.
    m.put("offline", false).put("password", m.optString("cardPassword")).put("passwordCipher", c.param("password"));
    smsCodes.remove(mobile);
    return ret("COMPLETE", "", m.getString("custNum"));
  }

  private Object newMemberGift(LocalServer.Call c, JSONObject ignored) throws Exception {
    JSONObject m = find(db.getJSONArray("members"), "custNum", trim(c.param("custNum")));
    if (m == null) return fail("0112", "会员不存在");
    if (m.optBoolean("giftSent")) return fail("0110", "新会员礼包已领取");
    if (System.currentTimeMillis() - millis(m.getString("registerTime")) > 86400000L) return fail("0111", "仅限新注册会员领取");
    JSONObject gift = db.getJSONObject("newMemberGift");
    long now = System.currentTimeMillis();
    JSONObject coupon = copy(gift, "couponType", "name", "moneyType", "amount", "desireMoney", "rule")
        .put("couponId", "C" + (++serial)).put("custNum", m.getString("custNum")).put("plazaId", trim(c.param("plazaId")))
        .put("startTime", time(now)).put("endTime", time(now + gift.getInt("days") * 86400000L)).put("takeTime", time(now))
        .put("status", "0").put("activityUrl", "");
    db.getJSONArray("coupons").put(coupon);
    m.put("giftSent", true);
    return ok(null);
  }

  private JSONObject version(LocalServer.Call c) throws Exception {
    String[] f = c.path.substring(c.path.lastIndexOf('/') + 1).replace(".html", "").split("_", -1);
    if (f.length < 4 || !f[0].equals("queryClientPackNewB")) return new JSONObject().put("code", "1").put("msg", "参数错误");
    JSONObject latest = null;
    JSONArray versions = db.getJSONArray("versions");
    for (int i = 0; i < versions.length(); i++) {
      JSONObject v = versions.getJSONObject(i);
      if (v.getString("appid").equals(f[1]) && v.getString("ostype").equals(f[3])
          && (latest == null || v.getInt("packnversion") > latest.getInt("packnversion"))) latest = v;
    }
    JSONObject out = new JSONObject().put("api", "queryClientPackNewB").put("v", "1.0");
    if (latest == null) return out.put("code", "0").put("msg", "无可用版本");
    JSONObject data = copy(latest, "packnversion", "packversion", "switchtype", "status", "packtype", "remark", "resourceaddrall");
    data.put("upgradeversion", latest.getString("packversion")).put("currentTime", time(System.currentTimeMillis()));
    return (JSONObject) mapUrls(out.put("code", "0").put("msg", "").put("data", data));
  }

  /** A version record's package: a placeholder ZIP (as an APK is one) naming that version. */
  private void download(LocalServer.Call c) throws Exception {
    JSONObject v = (JSONObject) locked(() -> find(db.getJSONArray("versions"), "resourceaddrall", "http://" + c.host + c.path));
    if (v == null) {
      c.reply(404, "text/plain", ("no package " + c.path).getBytes(StandardCharsets.UTF_8));
      return;
    }
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
      zip.putNextEntry(new ZipEntry("PLACEHOLDER.txt"));
      zip.write(("placeholder package of version " + v.getString("packversion") + " (" + v.getString("packnversion") + ")\n")
          .getBytes(StandardCharsets.UTF_8));
    }
    c.reply(200, "application/vnd.android.package-archive", bytes.toByteArray());
  }

  // ---------------------------------------------------------------- coupons and messages

  private static String couponStatus(JSONObject c) throws Exception {
    if (!"0".equals(c.optString("status", c.optString("state")))) return "1";
    return millis(c.getString("endTime")) < System.currentTimeMillis() ? "2" : "0";
  }

  private static boolean statusMatches(String status, String wanted) throws Exception {
    return wanted.isEmpty() || wanted.equals(status) || ("3".equals(wanted) && !"0".equals(status));
  }

  private List<JSONObject> coupons(JSONObject m, String wanted) throws Exception {
    List<JSONObject> out = new ArrayList<>();
    JSONArray all = db.getJSONArray("coupons");
    for (int i = 0; i < all.length(); i++) {
      JSONObject c = all.getJSONObject(i);
      if (c.getString("custNum").equals(m.getString("custNum")) && statusMatches(couponStatus(c), wanted)) out.add(coupon(c));
    }
    return out;
  }

  private static JSONObject coupon(JSONObject c) throws Exception {
    return copy(c, "couponId", "couponType", "name", "moneyType", "amount", "desireMoney", "takeTime", "activityUrl", "rule")
        .put("validate", day(c.getString("startTime")) + "-" + day(c.getString("endTime"))).put("couponStatus", couponStatus(c));
  }

  private Object myCoupons(LocalServer.Call c, JSONObject m) throws Exception {
    List<JSONObject> rows = new ArrayList<>();
    for (JSONObject coupon : coupons(m, trim(c.param("couponStatus")))) {
      JSONObject raw = find(db.getJSONArray("coupons"), "couponId", coupon.getString("couponId"));
      String plazaId = trim(c.param("plazaId"));
      if (plazaId.isEmpty() || raw.optString("plazaId").equals(plazaId)) rows.add(coupon);
    }
    return ok(new JSONObject().put("couponList", page(rows, c.param("pageNo"), c.param("pageSize")))
        .put("totalNum", String.valueOf(rows.size())));
  }

  private Object couponDetail(LocalServer.Call c, JSONObject m) throws Exception {
    JSONObject raw = find(db.getJSONArray("coupons"), "couponId", trim(c.param("couponId")));
    if (raw == null || !raw.getString("custNum").equals(m.getString("custNum"))) return fail("0401", "优惠券不存在");
    return ok(coupon(raw));
  }

  private Object presentCoupon(LocalServer.Call c, JSONObject m) throws Exception {
    JSONObject raw = find(db.getJSONArray("coupons"), "couponId", trim(c.param("couponId")));
    if (raw == null || !raw.getString("custNum").equals(trim(c.param("memberId")))) return fail("0401", "优惠券不存在");
    if (!m.getString("custNum").equals(trim(c.param("receiverId")))) return fail("0402", "只能领取给自己");
    if (raw.getString("custNum").equals(m.getString("custNum"))) return fail("0403", "不能领取自己的优惠券");
    if (!"0".equals(couponStatus(raw))) return fail("0404", "该优惠券已使用或已过期");
    raw.put("custNum", m.getString("custNum")).put("takeTime", time(System.currentTimeMillis()));
    return ok(null).put("errorMsg", "领取成功，已放入您的券包");
  }

  private List<JSONObject> parkCoupons(JSONObject m, String wanted, String parkId) throws Exception {
    List<JSONObject> out = new ArrayList<>();
    JSONArray all = db.getJSONArray("parkCoupons");
    for (int i = 0; i < all.length(); i++) {
      JSONObject c = all.getJSONObject(i);
      if (c.getString("custNum").equals(m.getString("custNum")) && statusMatches(couponStatus(c), wanted)
          && (parkId == null || c.getString("parkId").equals(parkId))) out.add(c);
    }
    return out;
  }

  private static JSONObject parkCoupon(JSONObject c) throws Exception {
    return new JSONObject().put("couponId", c.getString("id")).put("name", c.getString("name"))
        .put("validate", day(c.getString("startTime")) + "-" + day(c.getString("endTime")))
        .put("amount", String.valueOf(c.getDouble("amount"))).put("couponStatus", couponStatus(c))
        .put("validEndDate", c.getString("endTime")).put("takeTime", c.getString("takeTime")).put("rule", c.optString("rule"));
  }

  private Object myParkCoupons(LocalServer.Call c, JSONObject m) throws Exception {
    List<JSONObject> rows = new ArrayList<>();
    for (JSONObject pc : parkCoupons(m, trim(c.param("couponStatus")), null)) {
      String plazaId = trim(c.param("plazaId"));
      if (plazaId.isEmpty() || pc.getString("plazaId").equals(plazaId)) rows.add(parkCoupon(pc));
    }
    return ok(new JSONObject().put("parkCouponList", page(rows, c.param("pageNo"), c.param("pageSize")))
        .put("totalNum", String.valueOf(rows.size())));
  }

  private Object parkCouponDetail(LocalServer.Call c, JSONObject m) throws Exception {
    JSONObject raw = find(db.getJSONArray("parkCoupons"), "id", trim(c.param("couponId")));
    if (raw == null || !raw.getString("custNum").equals(m.getString("custNum"))) return fail("0401", "停车券不存在");
    return ok(parkCoupon(raw));
  }

  private List<JSONObject> messages(JSONObject m, String plazaCode) throws Exception {
    List<JSONObject> out = new ArrayList<>();
    JSONArray all = db.getJSONArray("messages");
    for (int i = all.length() - 1; i >= 0; i--) {
      JSONObject msg = all.getJSONObject(i);
      if (msg.getString("custNo").equals(m.getString("custNum"))
          && (plazaCode == null || plazaCode.isEmpty() || msg.getString("plazaCode").equals(plazaCode))) out.add(msg);
    }
    return out;
  }

  private int unread(JSONObject m, String plazaCode) throws Exception {
    int n = 0;
    for (JSONObject msg : messages(m, plazaCode)) if ("0".equals(msg.getString("isRead"))) n++;
    return n;
  }

  private Object pushMessages(LocalServer.Call c, JSONObject m) throws Exception {
    List<JSONObject> rows = new ArrayList<>();
    for (JSONObject msg : messages(m, c.param("plazaCode"))) {
      rows.add(new JSONObject(msg.toString()).put("phoneNo", m.getString("mobileNum")).put("isPush", "1"));
    }
    return ok(new JSONObject().put("totalPushNum", rows.size()).put("unreadPushNum", unread(m, c.param("plazaCode")))
        .put("pushMsgList", page(rows, c.param("pageNo"), c.param("pageSize"))));
  }

  private Object updateMessages(LocalServer.Call c, JSONObject m, boolean delete) throws Exception {
    List<String> ids = Arrays.asList(trim(c.param("msgIdList")).split("\\s*,\\s*"));
    JSONArray all = db.getJSONArray("messages");
    int hit = 0;
    for (int i = all.length() - 1; i >= 0; i--) {
      JSONObject msg = all.getJSONObject(i);
      if (msg.getString("custNo").equals(m.getString("custNum")) && ids.contains(String.valueOf(msg.getInt("msgId")))) {
        hit++;
        if (delete) all.remove(i);
        else msg.put("isRead", "1");
      }
    }
    return hit == 0 ? fail("0501", "消息不存在") : ok(null);
  }

  private Object unreadCount(LocalServer.Call c, JSONObject m) throws Exception {
    return ok(new JSONObject().put("msgUnReadNum", String.valueOf(unread(m, c.param("plazaId")))));
  }

  private Object messageList(LocalServer.Call c, JSONObject m) throws Exception {
    List<JSONObject> rows = messages(m, c.param("plazaId"));
    return ok(new JSONObject().put("msgList", page(rows, c.param("pageNo"), c.param("pageSize")))
        .put("totalNum", String.valueOf(rows.size())));
  }

  private Object myCounts(LocalServer.Call c, JSONObject m) throws Exception {
    String plazaId = trim(c.param("plazaId"));
    int orders = 0, promotions = 0;
    for (JSONObject o : list("orders", m)) if (o.getString("plazaCode").equals(plazaId)) orders++;
    for (JSONObject o : list("panicBuying", m)) if ("0".equals(panicStatus(o))) promotions++;
    return ok(new JSONObject().put("parkCouponCnt", parkCoupons(m, "0", null).size()).put("couponCnt", coupons(m, "0").size())
        .put("myRegActivityCnt", m.optJSONArray("regActivities") == null ? 0 : m.getJSONArray("regActivities").length())
        .put("myOrderCnt", orders).put("unReadMsgNum", unread(m, plazaId)).put("myPromotionNum", promotions));
  }

  private List<JSONObject> list(String name, JSONObject m) throws Exception {
    List<JSONObject> out = new ArrayList<>();
    JSONArray all = db.getJSONArray(name);
    for (int i = 0; i < all.length(); i++) {
      if (all.getJSONObject(i).getString("custNum").equals(m.getString("custNum"))) out.add(all.getJSONObject(i));
    }
    return out;
  }

  // ---------------------------------------------------------------- orders and sign

  private static String panicStatus(JSONObject o) throws Exception {
    if (o.optBoolean("used")) return "1";
    return millis(o.getString("endTime")) < System.currentTimeMillis() ? "2" : "0";
  }

  private Object panicBuying(LocalServer.Call c, JSONObject m) throws Exception {
    JSONArray out = new JSONArray();
    for (JSONObject o : list("panicBuying", m)) {
      if (!o.getString("plazaCode").equals(trim(c.param("plazaCode")))) continue;
      JSONObject row = new JSONObject(o.toString());
      row.remove("used");
      row.remove("custNum");
      String code = o.getString("id") + o.getString("custNum");
      out.put(row.put("status", panicStatus(o)).put("qrCodeResult", code)
          .put("qrCodeUrl", "http://image.plaza.example/qr/" + code + ".png"));
    }
    return ok(new JSONObject().put("listValue", out));
  }

  private static JSONObject record(JSONObject o) throws Exception {
    double total = 0;
    JSONArray pays = o.getJSONArray("payList");
    for (int i = 0; i < pays.length(); i++) total += pays.getJSONObject(i).getDouble("payAmount");
    return copy(o, "cashNum", "plazaName", "shopName", "invoiceNo", "isRefund", "orderTime", "orderStatus", "shopCode",
        "brandLogo", "plazaCode").put("saleMoney", money(total)).put("orderDate", o.getString("orderTime").substring(0, 10));
  }

  private Object shoppingRecords(LocalServer.Call c, JSONObject m) throws Exception {
    List<JSONObject> rows = new ArrayList<>();
    for (JSONObject o : list("orders", m)) if (o.getString("plazaCode").equals(trim(c.param("plazaCode")))) rows.add(0, record(o));
    return ok(new JSONObject().put("orderList", page(rows, c.param("pageNo"), c.param("pageSize"))));
  }

  private Object shoppingDetail(LocalServer.Call c, JSONObject m) throws Exception {
    for (JSONObject o : list("orders", m)) {
      if (o.getString("cashNum").equals(trim(c.param("orderId")))) {
        return ok(new JSONObject().put("head", record(o)).put("payList", o.getJSONArray("payList")));
      }
    }
    return fail("0601", "订单不存在");
  }

  private int continueDays(JSONObject m) throws Exception {
    JSONArray days = m.getJSONArray("signDays");
    int today = Integer.parseInt(time(System.currentTimeMillis()).substring(8, 10));
    int run = 0;
    for (int d = today; d >= 1; d--) {
      boolean signed = false;
      for (int i = 0; i < days.length(); i++) signed |= days.getInt(i) == d;
      if (!signed && d != today) break;
      if (signed) run++;
    }
    return run;
  }

  private Object querySign(LocalServer.Call c, JSONObject m) throws Exception {
    String now = time(System.currentTimeMillis());
    int run = continueDays(m);
    JSONArray rules = new JSONArray();
    JSONArray all = db.getJSONArray("signRules");
    for (int i = 0; i < all.length(); i++) {
      JSONObject r = all.getJSONObject(i);
      boolean received = contains(m.getJSONArray("receivedRules"), r.getString("signRuleId"));
      JSONObject coupon = copy(r.getJSONObject("coupon"), "couponType", "amount", "name")
          .put("validate", r.getJSONObject("coupon").getInt("days") + "天");
      rules.put(new JSONObject().put("signRuleId", r.getString("signRuleId")).put("ruleName", r.getString("ruleName"))
          .put("status", received ? "2" : run >= r.getInt("days") ? "1" : "0").put("coupon", coupon));
    }
    JSONArray days = m.getJSONArray("signDays");
    StringBuilder signDays = new StringBuilder();
    for (int i = 0; i < days.length(); i++) signDays.append(i == 0 ? "" : ",").append(days.getInt(i));
    JSONObject info = new JSONObject().put("year", now.substring(0, 4)).put("month", now.substring(5, 7)).put("day", now.substring(8, 10))
        .put("continueDay", String.valueOf(run)).put("signDays", signDays.toString()).put("point", String.valueOf(m.getInt("point")))
        .put("firstSign", days.length() == 0 ? "1" : "0").put("intro", "连续签到可领取优惠券").put("signRules", rules);
    return ok(info);
  }

  private Object receiveAward(LocalServer.Call c, JSONObject m) throws Exception {
    JSONObject r = find(db.getJSONArray("signRules"), "signRuleId", trim(c.param("signRuleId")));
    if (r == null) return fail("0701", "签到规则不存在");
    if (contains(m.getJSONArray("receivedRules"), r.getString("signRuleId"))) return fail("0702", "奖励已领取");
    if (continueDays(m) < r.getInt("days")) return fail("0703", "连续签到天数不足");
    JSONObject def = r.getJSONObject("coupon");
    long now = System.currentTimeMillis();
    db.getJSONArray("coupons").put(new JSONObject().put("couponId", "C" + (++serial)).put("custNum", m.getString("custNum"))
        .put("plazaId", trim(c.param("plazaId"))).put("couponType", def.getString("couponType")).put("name", def.getString("name"))
        .put("moneyType", "0").put("amount", def.getString("amount")).put("desireMoney", "0").put("startTime", time(now))
        .put("endTime", time(now + def.getInt("days") * 86400000L)).put("takeTime", time(now)).put("status", "0")
        .put("activityUrl", "").put("rule", r.getString("ruleName") + "奖励"));
    m.getJSONArray("receivedRules").put(r.getString("signRuleId"));
    return ok(null);
  }

  // ---------------------------------------------------------------- queue numbers

  private static double distance(JSONObject shop, String lat, String lng) throws Exception {
    double la = num(lat), ln = num(lng);
    if (Double.isNaN(la) || Double.isNaN(ln) || la == 0 || ln == 0) return 0;
    double dLat = Math.toRadians(shop.getDouble("lat") - la), dLng = Math.toRadians(shop.getDouble("lng") - ln);
    double a = Math.pow(Math.sin(dLat / 2), 2)
        + Math.cos(Math.toRadians(la)) * Math.cos(Math.toRadians(shop.getDouble("lat"))) * Math.pow(Math.sin(dLng / 2), 2);
    return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
  }

  private List<JSONObject> tickets(String shopId, String qname) throws Exception {
    List<JSONObject> out = new ArrayList<>();
    JSONArray all = db.optJSONArray("tickets");
    if (all == null) db.put("tickets", all = new JSONArray());
    for (int i = 0; i < all.length(); i++) {
      JSONObject t = all.getJSONObject(i);
      if (t.getString("shopId").equals(shopId) && (qname == null || t.getString("qname").equals(qname))) out.add(t);
    }
    return out;
  }

  /** Tables ahead in a queue: the seed's waiting parties plus tickets still waiting before it. */
  private int ahead(JSONObject shop, JSONObject queue, JSONObject ticket) throws Exception {
    int n = queue.getInt("waiting");
    for (JSONObject t : tickets(shop.getString("id"), queue.getString("qname"))) {
      if (t == ticket) break;
      if ("2".equals(t.getString("state"))) n++;
    }
    return n;
  }

  private String shopState(JSONObject shop) throws Exception {
    if (!shop.getBoolean("online")) return "6";
    return shop.getJSONArray("queues").length() == 0 ? "2" : "0";
  }

  private int waiting(JSONObject shop) throws Exception {
    int n = 0;
    JSONArray queues = shop.getJSONArray("queues");
    for (int i = 0; i < queues.length(); i++) n += ahead(shop, queues.getJSONObject(i), null);
    return n;
  }

  private Object shopList(LocalServer.Call c, JSONObject m) throws Exception {
    List<JSONObject> rows = new ArrayList<>();
    JSONArray shops = db.getJSONArray("shops");
    for (int i = 0; i < shops.length(); i++) {
      JSONObject s = shops.getJSONObject(i);
      if (!s.getString("plazaCode").equals(trim(c.param("plazaCode")))) continue;
      String state = shopState(s);
      rows.add(copy(s, "id", "name", "logo", "avg", "score", "style", "addr", "tel", "open").put("state", state)
          .put("distant", String.valueOf(Math.round(distance(s, c.param("lat"), c.param("lag")))))
          .put("total", String.valueOf(waiting(s))).put("notice", "6".equals(state) ? "暂停取号" : "2".equals(state) ? "现场取号" : "可取号"));
    }
    rows.sort((a, b) -> Long.compare(Long.parseLong(a.optString("distant")), Long.parseLong(b.optString("distant"))));
    return ok(page(rows, c.param("page"), c.param("rows")));
  }

  private JSONObject myTicket(String shopId, String mobile) throws Exception {
    JSONObject mine = null;
    for (JSONObject t : tickets(shopId, null)) if (t.getString("mobile").equals(mobile)) mine = t;
    return mine;
  }

  private Object shopDetail(LocalServer.Call c, JSONObject m) throws Exception {
    JSONObject s = find(db.getJSONArray("shops"), "id", trim(c.param("shopId")));
    if (s == null) return fail("6019", "商户不存在");
    String state = shopState(s);
    JSONArray queues = new JSONArray();
    JSONArray defs = s.getJSONArray("queues");
    for (int i = 0; i < defs.length(); i++) {
      JSONObject q = defs.getJSONObject(i);
      int wait = ahead(s, q, null);
      queues.put(copy(q, "qname", "qattr").put("wait", String.valueOf(wait)).put("waittime", String.valueOf(wait * q.getInt("minutes"))));
    }
    JSONObject detail = copy(s, "name", "logo", "avg", "qnotice", "discount", "limit").put("state", state)
        .put("notice", "6".equals(state) ? "暂停取号" : "2".equals(state) ? "现场取号" : "可取号").put("queues", queues);
    String mobile = m != null ? m.getString("mobileNum") : trim(c.param("mobile"));
    JSONObject t = myTicket(s.getString("id"), mobile);
    if (t != null) {
      JSONObject q = find(defs, "qname", t.getString("qname"));
      detail.put("myQueue", new JSONObject().put("serialid", t.getString("serialid")).put("state", t.getString("state"))
          .put("taketime", t.getString("taketime")).put("notice", String.valueOf(ahead(s, q, t))));
    }
    return ok(detail);
  }

  private Object joinQueue(LocalServer.Call c, JSONObject m) throws Exception {
    JSONObject s = find(db.getJSONArray("shops"), "id", trim(c.param("shopId")));
    if (s == null) return fail("6019", "");
    if (!s.getBoolean("online")) return fail("6024", "");
    if (s.getJSONArray("queues").length() == 0) return fail("6021", "");
    JSONObject mine = myTicket(s.getString("id"), m.getString("mobileNum"));
    if (mine != null && "2".equals(mine.getString("state"))) return fail("6023", "");
    int persons = (int) num(c.param("personNum"));
    JSONObject queue = null;
    JSONArray defs = s.getJSONArray("queues");
    for (int i = 0; i < defs.length(); i++) {
      JSONObject q = defs.getJSONObject(i);
      if (persons >= q.getInt("min") && persons <= q.getInt("max")) queue = q;
    }
    if (queue == null) return fail("6022", "");
    int number = queue.optInt("issued", queue.getInt("waiting")) + 1;
    queue.put("issued", number);
    JSONObject t = new JSONObject().put("serialid", "Q" + (++serial)).put("orderid", "O" + serial).put("shopId", s.getString("id"))
        .put("shopName", s.getString("name")).put("qname", queue.getString("qname")).put("num", queue.getString("prefix") + String.format("%03d", number))
        .put("mobile", m.getString("mobileNum")).put("persons", persons).put("state", "2").put("taketime", time(System.currentTimeMillis()))
        .put("plazaCode", s.getString("plazaCode"));
    db.getJSONArray("tickets").put(t);
    return ok(new JSONObject().put("orderid", t.getString("orderid")).put("serialid", t.getString("serialid"))
        .put("msg", "取号成功，您的号码是" + t.getString("num")));
  }

  private Object cancelQueue(LocalServer.Call c, JSONObject m) throws Exception {
    JSONObject t = find(db.optJSONArray("tickets") == null ? new JSONArray() : db.getJSONArray("tickets"), "serialid", trim(c.param("serialId")));
    if (t == null || !t.getString("mobile").equals(m.getString("mobileNum"))) return fail("6019", "");
    if (!"2".equals(t.getString("state"))) return fail("6017", "");
    t.put("state", "7");
    return ok(new JSONObject().put("orderid", t.getString("orderid")).put("serialid", t.getString("serialid")).put("msg", "已取消排队"));
  }

  private Object myQueues(LocalServer.Call c, JSONObject m) throws Exception {
    JSONArray out = new JSONArray();
    JSONArray all = db.optJSONArray("tickets") == null ? new JSONArray() : db.getJSONArray("tickets");
    for (int i = all.length() - 1; i >= 0; i--) {
      JSONObject t = all.getJSONObject(i);
      if (!t.getString("mobile").equals(m.getString("mobileNum")) || !t.getString("plazaCode").equals(trim(c.param("plazaCode")))) continue;
      JSONObject s = find(db.getJSONArray("shops"), "id", t.getString("shopId"));
      JSONObject q = find(s.getJSONArray("queues"), "qname", t.getString("qname"));
      int wait = "2".equals(t.getString("state")) ? ahead(s, q, t) : 0;
      out.put(new JSONObject().put("name", t.getString("shopName")).put("qname", t.getString("qname")).put("num", t.getString("num"))
          .put("taketime", t.getString("taketime")).put("wait", String.valueOf(wait))
          .put("waittime", String.valueOf(wait * q.getInt("minutes"))).put("state", t.getString("state")));
    }
    return ok(new JSONObject().put("queues", out));
  }

  // ---------------------------------------------------------------- parking

  private void parking(LocalServer s) throws Exception {
    String p = "api/gw/intelliPark/";
    api(s, p + "getParkAndMerchant.do", false, this::parkAndMerchant);
    api(s, p + "getSurplusCarportNum.do", false, this::freeSpaces);
    api(s, p + "getFeeRuleByParkId.do", false, this::feeRules);
    api(s, p + "searchCarPay.do", true, this::searchCar);
    api(s, p + "setCarLocation.do", true, this::carLocation);
    api(s, p + "queryJfSwitch.do", true, (c, m) -> {
      JSONObject park = find(db.getJSONArray("parks"), "id", trim(c.param("parkId")));
      return park == null ? fail("0801", "停车场不存在") : ok(copy(park, "jfPaySwitch", "eppsPay", "aliPaySwitch"));
    });
    api(s, p + "getUseCouponList.do", true, this::usableParkCoupons);
    api(s, p + "queryBalance.do", true, (c, m) -> ok(String.valueOf((double) m.getInt("point"))));
    api(s, p + "createOrder.do", true, this::createOrder);
    api(s, p + "pay.do", true, this::pay);
    api(s, p + "continuePayGetOrder.do", true, this::continueOrder);
    api(s, p + "closeOrder.do", true, this::closeOrder);
    // the cashier (pay part's backend) reports a paid parking order here
    api(s, p + "payNotify.do", false, this::payNotify);
  }

  private static String plate(String carNum) throws Exception {
    return trim(carNum).replace("·", "").replace(" ", "").toUpperCase(Locale.ROOT);
  }

  private JSONObject car(String parkId, String carNum) throws Exception {
    JSONArray cars = db.getJSONArray("cars");
    for (int i = 0; i < cars.length(); i++) {
      JSONObject car = cars.getJSONObject(i);
      if (car.getString("parkId").equals(parkId) && plate(car.getString("carNum")).equals(plate(carNum))) return car;
    }
    return null;
  }

  private JSONObject parkJson(JSONObject park) throws Exception {
    JSONObject out = new JSONObject(park.toString());
    out.remove("feeRules");
    out.remove("merchant");
    out.remove("total");
    return out;
  }

  private Object parkAndMerchant(LocalServer.Call c, JSONObject m) throws Exception {
    JSONObject park = find(db.getJSONArray("parks"), "plazaCode", trim(c.param("plazaCode")));
    if (park == null) return ok(new JSONObject());
    return ok(new JSONObject().put("park", parkJson(park))
        .put("merchant", new JSONObject(park.getJSONObject("merchant").toString()).put("parkId", park.getString("id")).put("parkName", park.getString("parkName"))));
  }

  private Object freeSpaces(LocalServer.Call c, JSONObject m) throws Exception {
    JSONObject park = find(db.getJSONArray("parks"), "id", trim(c.param("parkId")));
    if (park == null) return fail("0801", "停车场不存在");
    int inside = 0;
    JSONArray cars = db.getJSONArray("cars");
    for (int i = 0; i < cars.length(); i++) if (cars.getJSONObject(i).getString("parkId").equals(park.getString("id"))) inside++;
    int free = Math.max(0, park.getInt("total") - inside);
    return ok(new JSONObject().put("isFree", "1".equals(park.getString("isFee")) ? "0" : "1").put("free", free).put("total", park.getInt("total")));
  }

  private Object feeRules(LocalServer.Call c, JSONObject m) throws Exception {
    JSONObject park = find(db.getJSONArray("parks"), "id", trim(c.param("parkId")));
    if (park == null) return fail("0801", "停车场不存在");
    JSONArray rules = new JSONArray();
    for (int i = 0; i < park.getJSONArray("feeRules").length(); i++) {
      rules.put(new JSONObject(park.getJSONArray("feeRules").getJSONObject(i).toString()).put("id", "F" + (i + 1)).put("parkId", park.getString("id")));
    }
    return ok(new JSONObject().put("park", parkJson(park)).put("feeRules", rules));
  }

  /** The fee from {@code from} to now: the free minutes (first stay only), then each started interval at the rule in force, at most the day quota a day. */
  static double fee(JSONObject park, long from, long now, boolean firstStay) throws Exception {
    long minutes = (now - from) / 60000;
    if (!"1".equals(park.getString("isFee")) || (firstStay && minutes <= park.getInt("freeParkingTime")) || now <= from) return 0;
    if ("2".equals(park.getString("feeType"))) return park.getDouble("feeAmount");
    double total = 0, today = 0;
    long dayStart = from;
    JSONArray rules = park.getJSONArray("feeRules");
    for (long t = from; t < now; ) {
      if (t - dayStart >= 86400000L) {
        dayStart = t;
        today = 0;
      }
      int hhmm = Integer.parseInt(new SimpleDateFormat("HHmm", Locale.US).format(new Date(t)));
      JSONObject rule = rules.getJSONObject(0);
      for (int i = 0; i < rules.length(); i++) {
        int a = Integer.parseInt(rules.getJSONObject(i).getString("startTime")), b = Integer.parseInt(rules.getJSONObject(i).getString("endTime"));
        if (a <= b ? hhmm >= a && hhmm < b : hhmm >= a || hhmm < b) rule = rules.getJSONObject(i);
      }
      double add = Math.min(rule.getDouble("amount"), Math.max(0, park.getDouble("dayQuotaAmount") - today));
      total += add;
      today += add;
      t += rule.getInt("feeInterval") * 60000L;
    }
    return total;
  }

  private static String duration(long minutes) throws Exception {
    return (minutes >= 60 ? minutes / 60 + "小时" : "") + minutes % 60 + "分钟";
  }

  /** What the car owes now, with the order's view of the stay. */
  private JSONObject bill(JSONObject park, JSONObject car) throws Exception {
    long now = System.currentTimeMillis();
    long in = millis(car.getString("inTime"));
    long paidUntil = car.has("paidUntil") ? millis(car.getString("paidUntil")) : 0;
    double amount = paidUntil == 0 ? fee(park, in, now, true) : now <= paidUntil ? 0 : fee(park, paidUntil, now, false);
    long minutes = (now - in) / 60000;
    return new JSONObject().put("carNum", car.getString("carNum")).put("inTime", car.getString("inTime")).put("parkTime", duration(minutes))
        .put("parkTimeMinute", minutes).put("freeMins", park.getInt("freeParkingTime")).put("amount", amount)
        .put("lastOutTime", time(now <= paidUntil ? paidUntil : now + park.getInt("leaveMinutes") * 60000L));
  }

  private JSONObject openOrder(JSONObject car) throws Exception {
    JSONArray orders = db.optJSONArray("parkOrders");
    if (orders == null) db.put("parkOrders", orders = new JSONArray());
    for (int i = 0; i < orders.length(); i++) {
      JSONObject o = orders.getJSONObject(i);
      if (plate(o.getString("carNum")).equals(plate(car.getString("carNum"))) && "0,1".contains(o.getString("state"))) return o;
    }
    return null;
  }

  private Object searchCar(LocalServer.Call c, JSONObject m) throws Exception {
    JSONObject park = find(db.getJSONArray("parks"), "id", trim(c.param("parkId")));
    JSONObject car = park == null ? null : car(park.getString("id"), c.param("carNum"));
    if (car == null) return fail("0802", "未查询到该车辆的停车信息");
    JSONObject bill = bill(park, car);
    JSONObject order = openOrder(car);
    return ok(bill.put("carNumColor", car.getString("carNumColor")).put("floor", car.getString("floor")).put("position", car.getString("position"))
        .put("orderId", order == null ? "" : order.getString("id")).put("dtNow", time(System.currentTimeMillis()))
        .put("chargeTime", time(System.currentTimeMillis())));
  }

  private Object carLocation(LocalServer.Call c, JSONObject m) throws Exception {
    JSONObject park = find(db.getJSONArray("parks"), "id", trim(c.param("parkId")));
    JSONObject car = park == null ? null : car(park.getString("id"), c.param("carNum"));
    if (car == null) return fail("0802", "未查询到该车辆的停车信息");
    if (trim(c.param("floor")).isEmpty() || Double.isNaN(num(c.param("locationX"))) || Double.isNaN(num(c.param("locationY")))) {
      return fail("0803", "停车位置信息不完整");
    }
    car.put("floor", trim(c.param("floor"))).put("position", trim(c.param("poiName"))).put("buildId", trim(c.param("buildId")))
        .put("x", num(c.param("locationX"))).put("y", num(c.param("locationY")));
    return ok(null);
  }

  private Object usableParkCoupons(LocalServer.Call c, JSONObject m) throws Exception {
    JSONArray out = new JSONArray();
    for (JSONObject pc : parkCoupons(m, "0", trim(c.param("parkId")))) {
      out.put(new JSONObject().put("id", pc.getString("id")).put("couponId", pc.getString("id")).put("couponName", pc.getString("name"))
          .put("actionName", pc.getString("name")).put("snUserId", m.getString("custNum")).put("parkId", pc.getString("parkId"))
          .put("canPlus", pc.getString("canPlus")).put("amount", pc.getDouble("amount")).put("startTime", pc.getString("startTime"))
          .put("endTime", pc.getString("endTime")).put("state", pc.getString("state")));
    }
    return ok(out);
  }

  private JSONObject orderJson(JSONObject o) throws Exception {
    return copy(o, "id", "createTime", "lastTime", "snUserId", "parkId", "parkOsId", "recvChannel", "carNum", "notifyState",
        "orderType", "unpaid", "parkAmount", "payAmount", "inTime", "parkTime", "parkTimeMinute", "freeMins");
  }

  private Object createOrder(LocalServer.Call c, JSONObject m) throws Exception {
    JSONObject park = find(db.getJSONArray("parks"), "id", trim(c.param("parkId")));
    JSONObject car = park == null ? null : car(park.getString("id"), c.param("carNum"));
    if (car == null) return fail("0802", "未查询到该车辆的停车信息");
    if (openOrder(car) != null) return fail("0804", "该车辆有未完成的订单，请继续支付");
    JSONObject bill = bill(park, car);
    if (bill.getDouble("amount") <= 0) return fail("0805", "当前无需缴费");
    String now = time(System.currentTimeMillis());
    JSONObject order = new JSONObject().put("id", "PO" + (++serial)).put("parkOsId", "NJ" + now.replaceAll("\\D", "") + serial)
        .put("createTime", now).put("lastTime", now).put("snUserId", m.getString("custNum")).put("parkId", park.getString("id"))
        .put("recvChannel", trim(c.param("recvChannel"))).put("carNum", car.getString("carNum")).put("notifyState", "0")
        .put("orderType", "1").put("parkAmount", bill.getDouble("amount")).put("unpaid", bill.getDouble("amount"))
        .put("payAmount", 0.0).put("inTime", car.getString("inTime")).put("parkTime", bill.getString("parkTime"))
        .put("parkTimeMinute", bill.getLong("parkTimeMinute")).put("freeMins", bill.getInt("freeMins")).put("state", "0")
        .put("payArr", new JSONArray());
    db.getJSONArray("parkOrders").put(order);
    return ok(orderJson(order));
  }

  private JSONObject order(LocalServer.Call c, JSONObject m) throws Exception {
    JSONArray orders = db.optJSONArray("parkOrders");
    JSONObject o = orders == null ? null : find(orders, "id", trim(c.param("orderId")));
    return o != null && o.getString("snUserId").equals(m.getString("custNum")) ? o : null;
  }

  private Object pay(LocalServer.Call c, JSONObject m) throws Exception {
    JSONObject o = order(c, m);
    if (o == null) return fail("0806", "订单不存在");
    if (!"0,1".contains(o.getString("state"))) return fail("0807", "订单已支付或已关闭");
    JSONObject park = find(db.getJSONArray("parks"), "id", o.getString("parkId"));
    JSONArray payArr = new JSONArray();
    double couponAmount = 0;
    List<JSONObject> coupons = new ArrayList<>();
    for (String id : trim(c.param("couponUserId")).split(",")) {
      if (id.trim().isEmpty() || "null".equals(id.trim())) continue; // the app sends "null" when no coupon is chosen
      JSONObject pc = find(db.getJSONArray("parkCoupons"), "id", id.trim());
      if (pc == null || !pc.getString("custNum").equals(m.getString("custNum")) || !pc.getString("parkId").equals(o.getString("parkId"))
          || !"0".equals(couponStatus(pc))) return fail("0808", "停车券不可用");
      coupons.add(pc);
      couponAmount += pc.getDouble("amount");
      payArr.put(new JSONObject().put("payType", "0001").put("businessId", pc.getString("id")).put("coupinAmount", pc.getDouble("amount"))
          .put("amount", pc.getDouble("amount")).put("couponName", pc.getString("name")));
    }
    for (JSONObject pc : coupons) if ("1".equals(pc.getString("canPlus")) && coupons.size() > 1) return fail("0809", "该停车券不可与其他券同时使用");
    double parkAmount = o.getDouble("parkAmount");
    // the app counts coupons worth more than the fee at the fee
    if (Math.abs(Math.min(couponAmount, parkAmount) - num(c.param("couponAmount"))) > 0.005) return fail("0810", "优惠金额有误");
    double rest = Math.max(0, parkAmount - couponAmount);
    int points = (int) Math.max(0, num(c.param("useJf")));
    double jfAmount = num(c.param("useJfAmount"));
    if (Double.isNaN(jfAmount) || points > m.getInt("point") || Math.abs(points / 100.0 - jfAmount) > 0.005 || jfAmount > rest + 0.005) {
      return fail("0811", "云钻抵扣有误");
    }
    if (points > 0) {
      if (!"0".equals(park.getString("jfPaySwitch"))) return fail("0812", "该停车场不支持云钻抵扣");
      payArr.put(new JSONObject().put("payType", "0002").put("coupinAmount", points).put("amount", jfAmount).put("businessId", ""));
    }
    double due = Math.max(0, Math.round((rest - jfAmount) * 100) / 100.0);
    if (Math.abs(due - num(c.param("payAmount"))) > 0.005) return fail("0813", "支付金额有误");
    o.put("couponIds", trim(c.param("couponUserId"))).put("points", points).put("payAmount", due).put("lastTime", time(System.currentTimeMillis()));
    if (due == 0) {
      o.put("payArr", payArr);
      settle(o, m);
      return ok(null);
    }
    String payType = trim(c.param("payType"));
    String account;
    String payInfo;
    if ("0000".equals(payType) && "0".equals(park.getString("eppsPay"))) {
      account = "120001";
      payInfo = "orderNo=" + o.getString("id") + "&amount=" + Math.round(due * 100) + "&subject="
          + URLEncoder.encode("停车费-" + o.getString("carNum"), "UTF-8") + "&member=" + m.getString("mobileNum");
    } else if ("0003".equals(payType) && "0".equals(park.getString("aliPaySwitch"))) {
      account = "0";
      payInfo = "out_trade_no=" + o.getString("id") + "&total_amount=" + money(due) + "&subject=停车费";
    } else {
      return fail("0814", "请选择支付方式");
    }
    payArr.put(new JSONObject().put("payType", payType).put("amount", due).put("payState", "0").put("businessId", o.getString("id")));
    o.put("payArr", payArr).put("state", "1").put("unpaid", due);
    return ok(new JSONObject().put("payAccount", account).put("payInfo", payInfo));
  }

  /** Coupons used, points taken, the car may leave until the leave time. */
  private void settle(JSONObject o, JSONObject m) throws Exception {
    for (String id : o.optString("couponIds").split(",")) {
      JSONObject pc = find(db.getJSONArray("parkCoupons"), "id", id.trim());
      if (pc != null) pc.put("state", "1");
    }
    if (o.optInt("points") > 0) addPoints(m, "停车缴费抵扣", -o.getInt("points"));
    JSONObject park = find(db.getJSONArray("parks"), "id", o.getString("parkId"));
    JSONObject car = car(o.getString("parkId"), o.getString("carNum"));
    long now = System.currentTimeMillis();
    if (car != null) car.put("paidUntil", time(now + park.getInt("leaveMinutes") * 60000L));
    o.put("state", "2").put("unpaid", 0.0).put("notifyState", "1").put("lastTime", time(now));
  }

  private Object payNotify(LocalServer.Call c, JSONObject ignored) throws Exception {
    JSONArray orders = db.optJSONArray("parkOrders");
    JSONObject o = orders == null ? null : find(orders, "id", trim(c.param("orderNo")));
    if (o == null) return fail("0806", "订单不存在");
    if (!"1".equals(o.getString("state"))) return fail("0807", "订单状态有误");
    if (Math.round(o.getDouble("payAmount") * 100) != (long) num(c.param("amount"))) return fail("0813", "支付金额有误");
    settle(o, find(db.getJSONArray("members"), "custNum", o.getString("snUserId")));
    return ok(null);
  }

  private Object continueOrder(LocalServer.Call c, JSONObject m) throws Exception {
    JSONObject o = order(c, m);
    if (o == null) return fail("0806", "订单不存在");
    if (!"0,1".contains(o.getString("state"))) return fail("0807", "订单已支付或已关闭");
    JSONArray payArr = new JSONArray();
    for (int i = 0; i < o.getJSONArray("payArr").length(); i++) {
      payArr.put(new JSONObject(o.getJSONArray("payArr").getJSONObject(i).toString()).put("id", o.getString("id") + "-" + i)
          .put("parkOrderId", o.getString("id")).put("createTime", o.getString("lastTime")));
    }
    return ok(new JSONObject().put("parkOrder", orderJson(o)).put("payArr", payArr));
  }

  private Object closeOrder(LocalServer.Call c, JSONObject m) throws Exception {
    JSONObject o = order(c, m);
    if (o == null) return fail("0806", "订单不存在");
    if (!"0,1".contains(o.getString("state"))) return fail("0807", "订单已支付或已关闭");
    o.put("state", "3").put("lastTime", time(System.currentTimeMillis()));
    return ok("订单已关闭");
  }

  // ---------------------------------------------------------------- images

  /** PNG images: placeholders, QR codes and captcha codes, drawn here. */
  static final class Images {

    /** "/qr/TEXT.png" is that text's QR code; any other name a solid placeholder, "_WxH" its size. */
    static byte[] forPath(String path) throws Exception {
      String name = URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), "UTF-8").replaceFirst("\\.\\w+$", "");
      if (path.contains("/qr/")) {
        com.google.zxing.common.BitMatrix qr = new com.google.zxing.qrcode.QRCodeWriter()
            .encode(name, com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
        int[] px = new int[240 * 240];
        for (int y = 0; y < 240; y++) for (int x = 0; x < 240; x++) px[y * 240 + x] = qr.get(x, y) ? 0 : 0xFFFFFF;
        return png(240, 240, px);
      }
      int w = 200, h = 200;
      java.util.regex.Matcher size = java.util.regex.Pattern.compile("_(\\d{1,4})x(\\d{1,4})$").matcher(name);
      if (size.find()) {
        w = Math.min(1280, Integer.parseInt(size.group(1)));
        h = Math.min(1280, Integer.parseInt(size.group(2)));
      }
      int rgb = (name.hashCode() & 0x7F7F7F) | 0x404040;
      int[] px = new int[w * h];
      Arrays.fill(px, rgb);
      return png(w, h, px);
    }

    private static final String[] DIGITS = {
      "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
      "111100111001111", "111100111101111", "111001010010010", "111101111101111", "111101111001111"};

    /** The code's digits, 3x5 cells of 6 px, on a light background with a few noise dots. */
    static byte[] captcha(String code, SecureRandom random) throws Exception {
      int w = 100, h = 40;
      int[] px = new int[w * h];
      Arrays.fill(px, 0xEEF2F7);
      for (int i = 0; i < 120; i++) px[random.nextInt(w * h)] = 0x9AA5B1;
      for (int d = 0; d < code.length(); d++) {
        String glyph = DIGITS[code.charAt(d) - '0'];
        int x0 = 8 + d * 23, y0 = 5 + random.nextInt(4);
        for (int cell = 0; cell < 15; cell++) {
          if (glyph.charAt(cell) != '1') continue;
          for (int y = 0; y < 6; y++) for (int x = 0; x < 6; x++) px[(y0 + cell / 3 * 6 + y) * w + x0 + cell % 3 * 6 + x] = 0x1F3A93;
        }
      }
      return png(w, h, px);
    }

    static byte[] png(int w, int h, int[] rgb) throws Exception {
      ByteArrayOutputStream raw = new ByteArrayOutputStream();
      try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
        byte[] row = new byte[1 + w * 3];
        for (int y = 0; y < h; y++) {
          for (int x = 0; x < w; x++) {
            int p = rgb[y * w + x];
            row[1 + x * 3] = (byte) (p >> 16);
            row[2 + x * 3] = (byte) (p >> 8);
            row[3 + x * 3] = (byte) p;
          }
          z.write(row);
        }
      }
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
      byte[] ihdr = {0, 0, 0, 0, 0, 0, 0, 0, 8, 2, 0, 0, 0};
      for (int i = 0; i < 4; i++) {
        ihdr[i] = (byte) (w >> (24 - 8 * i));
        ihdr[4 + i] = (byte) (h >> (24 - 8 * i));
      }
      chunk(out, "IHDR", ihdr);
      chunk(out, "IDAT", raw.toByteArray());
      chunk(out, "IEND", new byte[0]);
      return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
      byte[] t = type.getBytes(StandardCharsets.US_ASCII);
      for (int i = 0; i < 4; i++) out.write(data.length >> (24 - 8 * i));
      out.write(t, 0, 4);
      out.write(data, 0, data.length);
      CRC32 crc = new CRC32();
      crc.update(t);
      crc.update(data);
      for (int i = 0; i < 4; i++) out.write((int) (crc.getValue() >> (24 - 8 * i)));
    }
  }
}

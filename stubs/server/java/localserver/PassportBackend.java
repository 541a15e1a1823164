package localserver;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Cipher;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the sign-in (passport) and registration backends of the login SDK: accounts from
 * stubs/server/data/passport.json, password sign-in (its password RSA-encrypted with this
 * server's own key pair, published as the setting "passport.publicKey"), captcha pictures and
 * slider checks when an account needs them, SMS codes made and checked here (the "SMS" is printed
 * on the console), registration and third-party binding with their MD5 signatures, session
 * cookies, and the pages of the security site (forget password with its JS bridge calls).
 */
public final class PassportBackend implements LocalServer.Backend {

  static final String PASSPORT = "passport.store.example";
  static final String REG = "reg.store.example";
  static final String AQ = "aq.store.example";
  /** The sign key of the registration forms and of the third-party check (placeholders, as the app's). */
  static final String PARAMS_KEY = "YOUR_PARAMS_KEY";
  static final String VALCODE_KEY = "YOUR_PRD_SIGN_SALT";

  private static PassportBackend current;

  private final SecureRandom random = new SecureRandom();
  private final Map<String, Account> accounts = new ConcurrentHashMap<>();
  /** captcha text by picture uuid */
  private final Map<String, String> captchas = new ConcurrentHashMap<>();
  /** the last SMS code sent to a phone, and how many were sent */
  private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
  private final Map<String, Integer> smsCounts = new ConcurrentHashMap<>();
  /** session cookie TGC -> account name */
  private final Map<String, String> sessions = new ConcurrentHashMap<>();
  /** one-time tokens (SMS login, binding) -> phone */
  private final Map<String, String> tokens = new ConcurrentHashMap<>();
  /** coupon tickets handed out at registration -> phone */
  private final Map<String, String> tickets = new ConcurrentHashMap<>();
  private final Set<String> couponsSent = ConcurrentHashMap.newKeySet();
  private JSONObject seed;
  private KeyPair keys;
  private long nextCustNum = 7002000000L;

  static final class Account {
    String name, password, mobile, email, nick, custNum, captcha, risk;
    int failures;
    final Set<String> unions = new HashSet<>();
  }

  @Override
  public void register(LocalServer s) {
    current = this;
    try {
      load();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
    routes(s);
  }

  private void load() throws Exception {
    // one key pair per JVM: a test's sandbox class loader may start its own server, and the
    // published key (a JVM-wide setting) must fit every one of them
    synchronized (System.getProperties()) {
      keys = (KeyPair) System.getProperties().get("passport.keyPair");
      if (keys == null) {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024, random);
        keys = generator.generateKeyPair();
        System.getProperties().put("passport.keyPair", keys);
      }
    }
    System.setProperty("passport.publicKey", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
    seed = new JSONObject(LocalServer.data("passport.json"));
    JSONArray list = seed.getJSONArray("accounts");
    for (int i = 0; i < list.length(); i++) {
      JSONObject a = list.getJSONObject(i);
      Account account = new Account();
      account.name = a.getString("username");
      account.password = a.getString("password");
      account.mobile = a.optString("mobile", account.name);
      account.email = a.optString("email");
      account.nick = a.optString("nick");
      account.custNum = a.getString("custNum");
      account.captcha = a.optString("captcha", null);
      account.risk = a.optString("risk", null);
      accounts.put(account.name, account);
    }
  }

  private void routes(LocalServer s) {
    s.route(PASSPORT + "/ids/needVerifyCode", this::needVerifyCode);
    s.route(PASSPORT + "/ids/login", this::login);
    s.route(PASSPORT + "/ids/trustLogin", call -> redirect(call, call.param("targetUrl")));
    s.route("myapi.store.example/api/member/queryMemberBaseInfo.do", this::memberInfo);
    s.route("vcs.store.example/vcs/imageCode.htm", this::captchaImage);
    s.route(REG + "/smsLogin/sendSms.do", call -> smsLoginSend(call, false));
    s.route(REG + "/smsLogin/sendSmsYY.do", call -> smsLoginSend(call, true));
    s.route(REG + "/smsLogin/checkLoginAccount.do", this::smsLoginCheck);
    s.route(REG + "/smsLogin/createAndSetPwd.do", this::smsLoginSetPassword);
    s.route(REG + "/app/checkshow.do", call -> call.json(ret(registerNeedsCaptcha() ? "srsapp1018" : "COMPLETE")));
    s.route(REG + "/app/sendandchecknew.do", this::sendAndCheck);
    s.route(REG + "/app/registernew.do", this::registerNew);
    s.route(REG + "/app/valcodenew.do", this::checkUnionCode);
    s.route(REG + "/app/createandbind.do", this::createAndBind);
    s.route(REG + "/app/checkandbind.do", this::checkAndBind);
    s.route(REG + "/app/appRegSendCoupon.do", this::sendCoupon);
    s.route("m.store.example/mts-web/redpackpush/private/doCheckRegularMemAndPushRedPack.do", this::redPack);
    s.route("lib.store.example/api/app/sighAd.json", call -> call.json(promotion(s.base)));
    s.route("c.m.store.example/xrhb0718.html", call -> {
      Account a = session(call);
      call.html(page("redpacket.html").replace("{nick}", a == null ? "新用户" : esc(a.nick)));
    });
    s.route("img.shop.example/*", this::picture);
    s.route(AQ + "/asc/wap/forgetpsw/show_1.do", call -> call.html(page("forgetpsw.html")));
    s.route(AQ + "/asc/wap/forgetpsw/sendCode.do", this::forgetSendCode);
    s.route(AQ + "/asc/wap/forgetpsw/reset.do", this::forgetReset);
    s.route(AQ + "/asc/wap/*", call -> call.html(page("security.html").replace("{ticket}", esc(call.param("ticket")))));
  }

  /** The last SMS code this server sent to the phone (what its owner reads on the phone). */
  public static String smsCode(String phone) {
    return current.smsCodes.get(phone);
  }

  /** The text of the captcha picture of this uuid (what the user reads off the picture). */
  public static String captcha(String uuid) {
    return current.captchas.get(uuid);
  }

  /** Whether the new member of this phone got the registration coupon. */
  public static boolean couponSent(String phone) {
    return current.couponsSent.contains(phone);
  }

  // ---- sign-in

  private Account find(String name) {
    if (name == null) return null;
    for (Account a : accounts.values()) {
      if (name.equalsIgnoreCase(a.name) || name.equals(a.mobile) || name.equalsIgnoreCase(a.email)) return a;
    }
    return null;
  }

  private boolean needsCaptcha(Account a) throws Exception {
    return a != null && (a.captcha != null || a.failures >= seed.getInt("captchaAfterFailures"));
  }

  private void needVerifyCode(LocalServer.Call call) throws Exception {
    Account a = find(call.param("username"));
    call.json(new JSONObject().put("needVerifyCode", needsCaptcha(a))
        .put("isUseSlideVerifycode", a != null && "slider".equals(a.captcha)));
  }

  private void login(LocalServer.Call call) throws Exception {
    Account a;
    String token = call.param("accessToken");
    if (call.param("oauth_provider") != null) {
      unionLogin(call);
      return;
    } else if (token != null) {
      a = find(tokens.remove(token));
      if (a == null) {
        call.json(fail("invalidAccessToken"));
        return;
      }
    } else {
      a = find(call.param("username"));
      if (a == null) {
        call.json(fail("E4700440"));
        return;
      }
      if (a.risk != null) {
        call.json(fail(a.risk).put("snapshotId", md5(a.name + a.risk)));
        return;
      }
      if (needsCaptcha(a)) {
        String slider = call.param("slideVerifyCode");
        if ("slider".equals(a.captcha)) {
          // Any positive whole number passes as the slider result here, because the stub checks
          // only its form; a real slider check compares the result with the puzzle it served.
          if (slider == null || !slider.matches("[1-9]\\d*")) {
            call.json(fail("isUseSlideVerifycode"));
            return;
          }
        } else {
          String code = call.param("verifyCode");
          String expected = captchas.remove(String.valueOf(call.param("uuid")));
          if (code == null || code.isEmpty()) {
            call.json(fail("needVerifyCode"));
            return;
          } else if (!code.equalsIgnoreCase(expected)) {
            call.json(fail("badVerifyCode"));
            return;
          }
        }
      }
      String password = call.param("password2") != null ? decrypt(call.param("password2")) : call.param("password");
      int tries = seed.getInt("maxPasswordTries");
      if (a.failures >= tries) {
        call.json(fail("lockedBySystem"));
        return;
      }
      if (a.password == null || !a.password.equals(password)) {
        a.failures++;
        call.json(a.failures >= tries ? fail("lockedBySystem")
            : fail("badPassword.msg1").put("remainTimes", tries - a.failures));
        return;
      }
      a.failures = 0;
    }
    signIn(call, a);
  }

  private void signIn(LocalServer.Call call, Account a) throws Exception {
    String tgc = newToken();
    sessions.put(tgc, a.name);
    call.setCookie("TGC", tgc);
    call.setCookie("ids_r_me", md5(tgc + a.name));
    call.json(new JSONObject().put("isSuccess", "1").put("success", true).put("res_code", 0));
  }

  private static JSONObject fail(String errorCode) throws Exception {
    return new JSONObject().put("isSuccess", "0").put("success", false).put("errorCode", errorCode);
  }

  /** A third party's code stands for its user: the same code, the same user. */
  private void unionLogin(LocalServer.Call call) throws Exception {
    String provider = call.param("oauth_provider");
    String code = call.param("code");
    if (code == null || code.isEmpty()) {
      call.json(fail("badCredentials"));
      return;
    }
    String unionId = md5(provider + code).substring(0, 16);
    for (Account a : accounts.values()) {
      if (a.unions.contains(provider + ":" + unionId)) {
        signIn(call, a);
        return;
      }
    }
    call.json(fail("needBinding").put("isBinding", true).put("unionId", unionId).put("providerType", provider)
        .put("nickname", ("AppQQProvider".equals(provider) ? "QQ用户" : "微信用户") + unionId.substring(0, 4))
        .put("gender", "").put("figureurl", ""));
  }

  private Account session(LocalServer.Call call) {
    String tgc = call.cookie("TGC");
    return tgc == null ? null : find(sessions.get(tgc));
  }

  private void memberInfo(LocalServer.Call call) throws Exception {
    Account a = session(call);
    if (a == null) {
      call.json(new JSONObject().put("errorCode", "notLogin"));
      return;
    }
    call.json(new JSONObject().put("memeberType", "person").put("memberBaseInfo", new JSONObject()
        .put("userName", a.name).put("nick", a.nick).put("mobile", a.mobile).put("mobileStat", "173000000020")
        .put("email", a.email).put("custNum", a.custNum).put("custLevel", "161000000110")));
  }

  private void redPack(LocalServer.Call call) throws Exception {
    Account a = session(call);
    if (a == null || call.param("deviceNo") == null) {
      call.json(new JSONObject().put("code", "0"));
    } else {
      call.json(new JSONObject().put("code", "1").put("data", new JSONObject().put("memberId", a.custNum)));
    }
  }

  /** The promotion sections, their links on this server. */
  private JSONObject promotion(String base) throws Exception {
    JSONObject sections = new JSONObject(seed.getJSONObject("promotion").toString());
    for (Iterator<String> names = sections.keys(); names.hasNext(); ) {
      JSONArray tags = sections.getJSONObject(names.next()).getJSONArray("tag");
      for (int i = 0; i < tags.length(); i++) {
        JSONObject tag = tags.getJSONObject(i);
        if (tag.has("linkUrl")) tag.put("linkUrl", base + "/" + tag.getString("linkUrl"));
      }
    }
    return new JSONObject().put("code", "1").put("data", sections);
  }

  // ---- captcha

  private void captchaImage(LocalServer.Call call) throws Exception {
    String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    StringBuilder text = new StringBuilder();
    for (int i = 0; i < 4; i++) text.append(alphabet.charAt(random.nextInt(alphabet.length())));
    captchas.put(String.valueOf(call.param("uuid")), text.toString());
    // The captcha's answer is printed on the console and kept for captcha(uuid), so a test or a
    // person can pass without reading the picture; a real captcha service keeps the answer secret.
    System.out.println("local server: captcha " + call.param("uuid") + " = " + text);
    BufferedImage image = new BufferedImage(80, 32, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setColor(new Color(0xf0f0f0));
    g.fillRect(0, 0, 80, 32);
    g.setColor(new Color(0x333366));
    try {
      g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 22));
      g.drawString(text.toString(), 10, 24);
    } catch (Throwable noFonts) {
      // a machine without fonts gets the picture without its text; the code is on the console
    }
    g.dispose();
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    ImageIO.write(image, "png", png);
    call.reply(200, "image/png", png.toByteArray());
  }

  private boolean captchaOk(LocalServer.Call call) {
    String uuid = call.param("uuid");
    String code = call.param("imgCode");
    if (code == null || code.isEmpty()) return false;
    // Uuids starting with "siller" take the slider path, where any positive whole number is
    // accepted, unlike a real slider check, which compares it with the puzzle it served.
    if (uuid != null && uuid.startsWith("siller")) return code.matches("[1-9]\\d*");
    String expected = captchas.remove(String.valueOf(uuid));
    return code.equalsIgnoreCase(expected);
  }

  // ---- SMS

  private String sendSms(String phone, boolean voice) {
    String code = String.format("%06d", random.nextInt(1000000));
    smsCodes.put(phone, code);
    smsCounts.merge(phone, 1, Integer::sum);
    System.out.println("local server: " + (voice ? "voice call" : "SMS") + " to " + phone + ": 验证码 " + code);
    return code;
  }

  private boolean smsLimitReached(String phone) throws Exception {
    // The counts are never reset while the server runs, so the "smsPerDay" limit holds for the
    // server's whole life in this stub rather than for one day.
    return smsCounts.getOrDefault(phone, 0) >= seed.getInt("smsPerDay");
  }

  private boolean smsCodeOk(String phone, String code) {
    return code != null && code.equals(smsCodes.get(phone));
  }

  private void smsLoginSend(LocalServer.Call call, boolean voice) throws Exception {
    String phone = call.param("phoneNumber");
    Account a = find(phone);
    JSONObject reply = new JSONObject();
    if (phone == null || !phone.matches("1\\d{10}")) {
      reply.put("code", "SLR_ERR_0001").put("msg", "手机号格式不正确");
    } else if (needsCaptcha(a) && !"slider".equals(a.captcha) && (call.param("imgCode") == null || call.param("imgCode").isEmpty())) {
      reply.put("code", "SLR_ERR_0002").put("msg", "请输入验证码");
    } else if (needsCaptcha(a) && !captchaOk(call)) {
      reply.put("code", "SLR_ERR_0003").put("msg", "验证码错误");
    } else if (smsLimitReached(phone)) {
      reply.put("code", "SLR_ERR_0010").put("msg", "今日获取验证码次数已用完");
    } else {
      sendSms(phone, voice);
      reply.put("code", "SLR_SUC_0001").put("sortNum", smsCounts.get(phone));
    }
    call.json(reply);
  }

  private void smsLoginCheck(LocalServer.Call call) throws Exception {
    String phone = call.param("phoneNumber");
    if (!smsCodeOk(phone, call.param("smsCode"))) {
      call.json(new JSONObject().put("code", "SLR_ERR_0004").put("msg", "短信验证码错误"));
      return;
    }
    smsCodes.remove(phone);
    String token = newToken();
    tokens.put(token, phone);
    Account a = find(phone);
    JSONObject reply = new JSONObject().put("acessToken", token);
    if (a != null) {
      reply.put("code", "SLR_ERR_0005");
    } else {
      reply.put("code", "SLR_ERR_0006").put("publicKey", System.getProperty("passport.publicKey"));
    }
    call.json(reply);
  }

  private void smsLoginSetPassword(LocalServer.Call call) throws Exception {
    String phone = tokens.remove(String.valueOf(call.param("acessToken")));
    String password = decrypt(call.param("password"));
    if (phone == null || password == null || find(phone) != null) {
      call.json(new JSONObject().put("result", false));
      return;
    }
    newAccount(phone, password);
    String token = newToken();
    tokens.put(token, phone);
    call.json(new JSONObject().put("result", true).put("acessToken", token));
  }

  // ---- registration

  private static JSONObject ret(String code) throws Exception {
    return new JSONObject().put("ret", new JSONObject().put("code", code));
  }

  private boolean registerNeedsCaptcha() throws Exception {
    int sent = 0;
    for (int n : smsCounts.values()) sent += n;
    return sent >= seed.getInt("registerCaptchaAfter");
  }

  private boolean signed(LocalServer.Call call, String first, String second, String key) throws Exception {
    return md5(first + second + key).equalsIgnoreCase(call.param("sign"));
  }

  private void sendAndCheck(LocalServer.Call call) throws Exception {
    String phone = call.param("mobileNum");
    String scene = String.valueOf(call.param("scene"));
    boolean voice = scene.endsWith("_VOICE");
    Account a = find(phone);
    if (!signed(call, phone, scene, PARAMS_KEY)) {
      call.json(ret("E4700000"));
    } else if (phone == null || !phone.matches("1\\d{10}")) {
      call.json(ret("1104"));
    } else if (scene.startsWith("REG_NORMAL") && a != null) {
      call.json(ret("cmf_online"));
    } else if (registerNeedsCaptcha() && !voice && !captchaOk(call)) {
      call.json(ret(call.param("imgCode") == null ? "srsapp1018" : "srsapp1019"));
    } else if (smsLimitReached(phone)) {
      call.json(ret(voice ? "3001" : "05002"));
    } else {
      sendSms(phone, voice);
      call.json(ret(voice ? "VOICECOMPLETE" : "COMPLETE"));
    }
  }

  private void registerNew(LocalServer.Call call) throws Exception {
    String phone = call.param("aliasName");
    String password = decrypt(call.param("password"));
    if (!signed(call, phone, call.param("scene"), PARAMS_KEY)) {
      call.json(ret("E4700000"));
    } else if (!smsCodeOk(phone, call.param("code"))) {
      call.json(ret("05002"));
    } else if (find(phone) != null) {
      call.json(ret("E4700A05"));
    } else if (password == null) {
      call.json(ret("R0099"));
    } else {
      smsCodes.remove(phone);
      Account a = newAccount(phone, password);
      String ticket = newToken();
      tickets.put(ticket, phone);
      JSONObject reply = ret("COMPLETE");
      reply.put("data", new JSONObject().put("custNum", a.custNum).put("couponTicket", ticket)
          .put("eppUrl", "").put("eppNewUrl", "").put("eppToken", ""));
      call.json(reply);
    }
  }

  private Account newAccount(String phone, String password) {
    Account a = new Account();
    a.name = phone;
    a.mobile = phone;
    a.email = "";
    a.password = password;
    a.nick = "用户" + phone.substring(phone.length() - 4);
    a.custNum = String.valueOf(nextCustNum++);
    accounts.put(a.name, a);
    return a;
  }

  private void sendCoupon(LocalServer.Call call) throws Exception {
    String ticket = call.param("couponTicket");
    String signedText = ticket + call.param("couponScene") + call.param("mobileType") + call.param("appVersion")
        + call.param("appSource") + PARAMS_KEY;
    String phone = md5(signedText).equalsIgnoreCase(call.param("sign")) ? tickets.remove(String.valueOf(ticket)) : null;
    if (phone == null) {
      call.json(ret("E4700000"));
    } else {
      couponsSent.add(phone);
      call.json(ret("COMPLETE"));
    }
  }

  // ---- third-party binding

  private static String provider(String extSystemId) {
    if ("139000001030".equals(extSystemId)) return "AppQQProvider";
    if ("139000001020".equals(extSystemId)) return "AppWeixinProvider";
    return extSystemId;
  }

  private void bind(Account a, LocalServer.Call call) {
    a.unions.add(provider(call.param("extSystemId")) + ":" + call.param("extBusRef"));
  }

  private void checkUnionCode(LocalServer.Call call) throws Exception {
    String phone = call.param("mobileNum");
    if (!signed(call, phone, call.param("scene"), VALCODE_KEY)) {
      call.json(ret("E4700000"));
    } else if (!smsCodeOk(phone, call.param("code"))) {
      call.json(new JSONObject().put("ret", new JSONObject().put("code", "05002").put("msg", "短信验证码错误")));
    } else {
      // a phone without an account gets one at once (signed in by SMS or the third party until
      // a password is set)
      Account a = find(phone);
      boolean online = a != null;
      if (!online) a = newAccount(phone, null);
      smsCodes.remove(phone);
      bind(a, call);
      String token = newToken();
      tokens.put(token, phone);
      JSONObject reply = ret(online ? "COMPLETE_ONLINE" : "COMPLETE_SRS");
      call.json(reply.put("data", new JSONObject().put("accessToken", token)));
    }
  }

  private void createAndBind(LocalServer.Call call) throws Exception {
    String phone = call.param("aliasName");
    String password = decrypt(call.param("password"));
    if (!signed(call, phone, call.param("extBusRef"), PARAMS_KEY)) {
      call.json(ret("E4700000"));
    } else if (!smsCodeOk(phone, call.param("code"))) {
      call.json(ret("05002"));
    } else if (find(phone) != null) {
      call.json(ret("1101"));
    } else if (password == null) {
      call.json(ret("R0099"));
    } else {
      smsCodes.remove(phone);
      bind(newAccount(phone, password), call);
      call.json(ret("COMPLETE"));
    }
  }

  private void checkAndBind(LocalServer.Call call) throws Exception {
    Account a = find(call.param("aliasName"));
    if (!signed(call, call.param("aliasName"), call.param("extBusRef"), PARAMS_KEY)) {
      call.json(ret("E4700000"));
    } else if (a == null) {
      call.json(new JSONObject().put("ret", new JSONObject().put("code", "E4700440").put("msg", "账号不存在")));
    } else if (a.password == null || !a.password.equals(decrypt(call.param("password")))) {
      call.json(new JSONObject().put("ret", new JSONObject().put("code", "badPassword").put("msg", "密码错误")));
    } else {
      bind(a, call);
      call.json(ret("COMPLETE"));
    }
  }

  // ---- security site (forget password)

  private void forgetSendCode(LocalServer.Call call) throws Exception {
    String phone = call.param("phone");
    if (find(phone) == null) {
      call.json(new JSONObject().put("ok", false).put("msg", "该手机号未注册"));
    } else if (smsLimitReached(phone)) {
      call.json(new JSONObject().put("ok", false).put("msg", "今日获取验证码次数已用完"));
    } else {
      sendSms(phone, false);
      call.json(new JSONObject().put("ok", true));
    }
  }

  private void forgetReset(LocalServer.Call call) throws Exception {
    String phone = call.param("phone");
    String password = call.param("password");
    Account a = find(phone);
    if (a == null || !smsCodeOk(phone, call.param("code"))) {
      call.json(new JSONObject().put("ok", false).put("msg", "短信验证码错误"));
    } else if (password == null || password.length() < 6 || password.length() > 20) {
      call.json(new JSONObject().put("ok", false).put("msg", "请输入6-20位新密码"));
    } else {
      smsCodes.remove(phone);
      a.password = password;
      a.failures = 0;
      call.json(new JSONObject().put("ok", true).put("msg", "密码已重置，请使用新密码登录"));
    }
  }

  private static String page(String name) {
    return LocalServer.data("passport/" + name);
  }

  // ---- helpers

  private void picture(LocalServer.Call call) throws Exception {
    // Each image-host path gets a plain 64×64 square whose colour comes from the path's MD5, so
    // one path always shows one colour; a real image host returns the stored picture.
    int rgb = md5(call.path).hashCode() & 0xffffff;
    BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setColor(new Color(rgb));
    g.fillRect(0, 0, 64, 64);
    g.dispose();
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    ImageIO.write(image, "png", png);
    call.reply(200, "image/png", png.toByteArray());
  }

  private static void redirect(LocalServer.Call call, String target) throws Exception {
    call.setHeader("Location", target == null ? "/" : target);
    call.reply(302, "text/plain", new byte[0]);
  }

  private String newToken() {
    return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
  }

  /** The password sent RSA-encrypted (base64) with this server's public key; null when it isn't. */
  private String decrypt(String cipherText) {
    if (cipherText == null) return null;
    try {
      Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
      cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
      return new String(cipher.doFinal(Base64.getMimeDecoder().decode(cipherText)), StandardCharsets.UTF_8);
    } catch (Exception e) {
      return null;
    }
  }

  static String md5(String text) throws Exception {
    StringBuilder hex = new StringBuilder();
    for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
      hex.append(String.format("%02x", b & 0xff));
    }
    return hex.toString();
  }

  private static String esc(String s) {
    return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
}

package localserver;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the cashier (billing) backend of the pay SDK: every sdkservice call the SDK makes,
 * plus the real-name guide, upload and server-time pages. The protocol is done for real: a form field
 * "data"; the cashier-opening calls are RSA-encrypted with this server's own key pair (its public
 * key is published as the setting "cashier.publicKey", next to server.base) and carry the client's
 * session key; every later call and every responseData is PBEWithMD5AndDES under that key. A
 * request no session key opens answers with the header sdk.session.timeout.
 * Accounts, banks and rules come from stubs/server/data/pay.json; orders come from the caller's
 * orderInfo. Passwords, SMS codes (printed on the console, as the "SMS") and signatures are checked
 * against the request. As a billing stand-in the final pay step answers unpaid (3001); only a test
 * may switch it to paid with {@link #setPaid(boolean)}. RechargeTransferBackend serves the recharge and
 * transfer SDKs with this logic, under its own key pair, setting, seed and endpoints.
 */
public class CashierBackend implements LocalServer.Backend {

  static final String[] SDK_HOSTS = {"sdks.paymall.example", "sdks.paysdk.example"};
  static final String UNPAID = "3001";

  private static CashierBackend current;

  private final String seedName;
  private final String keySetting;
  private final String smsLabel;
  private final SecureRandom random = new SecureRandom();
  private final byte[] signKey = new byte[32];
  private final Map<String, Member> members = new ConcurrentHashMap<>();
  /** session key -> session, newest last */
  private final Map<String, Session> sessions = new LinkedHashMap<>();
  private final Map<String, Order> orders = new ConcurrentHashMap<>();
  private final Map<String, String> uploads = new ConcurrentHashMap<>();
  private JSONObject seed;
  private KeyPair keys;
  private int nextOrder = 1;
  volatile boolean paid;
  String lastSms;

  public CashierBackend() {
    this("pay.json", "cashier.publicKey", "cashier");
  }

  /** A cashier with the accounts of that seed file, its public key published as that setting. */
  CashierBackend(String seedName, String keySetting, String smsLabel) {
    this.seedName = seedName;
    this.keySetting = keySetting;
    this.smsLabel = smsLabel;
  }

  /** Billing stand-in: the final pay step answers unpaid unless a test sets paid. */
  public static void setPaid(boolean isPaid) {
    current.paid = isPaid;
  }

  /** The code of the last "SMS" sent. */
  public static String lastSms() {
    return current.lastSms;
  }

  /** Drops every session, as the cashier does when its sessions time out. */
  public static void expireSessions() {
    current.expire();
  }

  /** Back to the seed's accounts, with no orders or sessions, and unpaid. */
  public static void reset() {
    current.restore();
  }

  /** The member record of that login name, to read its state after a flow. */
  public static JSONObject member(String userName) {
    return current.account(userName);
  }

  void expire() {
    synchronized (sessions) {
      sessions.clear();
    }
  }

  void restore() {
    paid = false;
    members.clear();
    orders.clear();
    expire();
    loadMembers();
  }

  JSONObject account(String userName) {
    Member m = members.get(userName);
    return m == null ? null : m.json;
  }

  static final class Member {
    final JSONObject json;
    int wrongPwd;

    Member(JSONObject json) {
      this.json = json;
    }

    String s(String key) {
      return json.optString(key, "");
    }
  }

  static final class Order {
    String payOrderId;
    String orderNo;
    long amount;
    String subject;
    boolean paid;
  }

  static final class Session {
    final String key;
    Member member;
    Order order;
    String smsCode;
    String smsPhone;
    String uuidStr;
    String signTime;
    String pwdUuid;
    String quickAuthId;
    JSONObject newCard;
    boolean phoneChecked;
    String cerReqId;
    String certSn;

    Session(String key) {
      this.key = key;
    }
  }

  @Override
  public void register(LocalServer server) {
    current = this;
    load();
    for (String host : SDK_HOSTS) {
      server.route(host + "/sdkservice/*", this::sdk);
    }
    server.route("fiapp.paysdk.example/phonepad/preview/querySystemInfo.do", call ->
        call.json(new JSONObject().put("sysCurrentTime", new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date()))));
    server.route("mpay.paysdk.example/epwm/realAuth/certImgUploadForAndroid.htm", this::upload);
    server.route("mpay.paymall.example/epwm/realAuth/requestAdvancedRealAuth.htm", call -> call.html(AUTH_GUIDE));
  }

  /** The real-name guide page: its button asks the SDK's web screen (prompt bridge) for the ID upload, first picture. */
  static final String AUTH_GUIDE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>实名认证</title></head><body>"
      + "<h3>实名认证</h3><p>请上传身份证正面、反面及手持身份证照片，审核通过后即可付款。</p>"
      + "<button onclick=\"upload()\">上传身份证照片</button>"
      + "<script>function upload() { prompt('{\"methodName\":\"selectImageFromJs\",\"jsonValue\":\"1\"}'); }</script>"
      + "</body></html>";

  /** The seed, a fresh key pair (its public key published as the setting) and signing key. */
  void load() {
    try {
      seed = new JSONObject(LocalServer.data(seedName));
      loadMembers();
      KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
      g.initialize(2048);
      keys = g.generateKeyPair();
      random.nextBytes(signKey);
    } catch (Exception e) {
      throw new IllegalStateException(smsLabel + " backend", e);
    }
    System.setProperty(keySetting, Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
  }

  private void loadMembers() {
    try {
      JSONArray list = new JSONObject(LocalServer.data(seedName)).getJSONArray("members");
      for (int i = 0; i < list.length(); i++) {
        JSONObject m = list.getJSONObject(i);
        if (m.has("simplePwd")) m.put("simplePwdMd5", md5((String) m.remove("simplePwd")));
        members.put(m.getString("userName"), new Member(m));
      }
    } catch (Exception e) {
      throw new IllegalStateException(smsLabel + " accounts", e);
    }
  }

  // ---------------------------------------------------------------- protocol

  private void sdk(LocalServer.Call call) throws Exception {
    String op = call.path.substring("/sdkservice/".length());
    if (op.startsWith("showNewCashier/sdk") || op.equals("showCashier/sdkShowExMerchantCashier.do")
        || op.equals("creditCashier/showCashier.do") || op.equals("personalLoan/showCashierByMerIds.do")) {
      Reply r = open(call);
      if (r != null) prepare(r, op);
      return;
    }
    Reply r = session(call);
    if (r == null) {
      return;
    }
    Session s = r.s;
    JSONObject req = r.req;
    switch (op) {
      case "pays/submitPays.do": submit(r, req, false); break;
      case "pays/installCertPays.do": submit(r, req, true); break;
      case "sdkSendSms/sendSms.do": sendSms(r, req); break;
      case "pays/validateSmsAndPays.do": validateSmsAndPay(r, req); break;
      case "pays/signQuickPays.do": signQuickPay(r, req); break;
      case "creditCashier/submit.do":
      case "personalLoan/submit.do": submitWill(r, req); break;
      case "creditCashier/sendSms.do":
      case "personalLoan/sendSms.do": r.ok(smsInfo(s, req.optString("smsType", "SVS"))); break;
      case "creditCashier/validateSmsSubmit.do":
      case "personalLoan/validateSmsSubmit.do": validateWill(r, req); break;
      case "creditPay/queryCreditInfo.do": creditInfo(r, req); break;
      case "card/quickPayCheckNewCardBin.do": cardBin(r, req); break;
      case "card/queryBankList.do": bankList(r); break;
      case "user/cancelContract.do": r.ok(new JSONObject()); break;
      case "simpwd/registSimplePwd.do": registSimplePwd(r, req); break;
      case "coupons/queryOfflineCoupon.do": offlineCoupon(r, req); break;
      case "showCashier/validateMemberID.do": validateMember(r, req); break;
      case "showNewCashier/loginAndShowNewCashier.do": login(r, req); break;
      case "user/sendLoginPhoneCode.do": sendLoginCode(r, req); break;
      case "user/sendBindValidateSMS.do": r.ok(smsInfo(s, "BIND")); break;
      case "user/sdkBindEppUser.do":
      case "user/sdkBindEppUserWithoutPwd.do": r.ok(new JSONObject()); break;
      case "user/sendPhoneValidateCode.do": sendPhoneCode(r, req.optString("mobilenum")); break;
      case "user/validateBindPhoneCode.do": validatePhoneCode(r, req); break;
      case "user/sdkCompleteUserInfo.do": completeUserInfo(r, req); break;
      case "user/certCheck.do": certCheck(r, req); break;
      case "user/sendPhoneCode.do": r.ok(smsInfo(s, "CERT")); break;
      case "user/applyCert.do": applyCert(r, req); break;
      case "user/activeCert.do": activeCert(r, req); break;
      case "sdkResetPwd/getValidateRule.do": validateRule(r); break;
      case "sdkResetPwd/validateQuickCard.do": validateQuickCard(r, req); break;
      case "sdkResetPwd/sendValidateSMS.do": r.ok(smsInfo(s, "RESET")); break;
      case "sdkResetPwd/validateCertNoAndSMS.do": validateCertNoAndSms(r, req); break;
      case "sdkResetPwd/resetPwd.do": resetPwd(r, req); break;
      case "sdkResetPwd/comPwdUserResetSimPwd.do": resetSimplePwd(r, req); break;
      default: r.fail("0404", "未知的服务 " + op);
    }
  }

  /** The session whose key opens the request's data, with the request; null, answered sdk.session.timeout, when none does. */
  Reply session(LocalServer.Call call) throws Exception {
    String data = call.param("data");
    synchronized (sessions) {
      List<Session> all = new ArrayList<>(sessions.values());
      for (int i = all.size() - 1; i >= 0; i--) {
        String text = pbe(all.get(i).key, data, false);
        if (text != null && text.startsWith("{")) {
          return new Reply(call, all.get(i), new JSONObject(text));
        }
      }
    }
    call.setHeader("sdk.session.timeout", "1");
    call.json(new JSONObject().put("responseCode", "5015").put("responseMsg", "会话已失效").put("responseData", ""));
    return null;
  }

  /** One answer: responseCode, responseMsg and responseData (the data PBE-encrypted under the session key). */
  static final class Reply {
    final LocalServer.Call call;
    final Session s;
    final JSONObject req;

    Reply(LocalServer.Call call, Session s, JSONObject req) {
      this.call = call;
      this.s = s;
      this.req = req;
    }

    void send(String code, String msg, JSONObject data) throws Exception {
      call.json(new JSONObject().put("responseCode", code).put("responseMsg", msg)
          .put("success", "0000".equals(code)).put("message", msg)
          .put("responseData", pbe(s.key, (data == null ? new JSONObject() : data).toString(), true)));
    }

    void ok(JSONObject data) throws Exception {
      send("0000", "成功", data);
    }

    void fail(String code, String msg) throws Exception {
      send(code, msg, null);
    }
  }

  private String rsaDecrypt(String base64) throws Exception {
    byte[] in = Base64.getMimeDecoder().decode(base64);
    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
    cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
    for (int i = 0; i < in.length; i += 256) {
      out.write(cipher.doFinal(in, i, Math.min(256, in.length - i)));
    }
    return new String(out.toByteArray(), StandardCharsets.UTF_8);
  }

  /** PBEWithMD5AndDES, salt "sn201209", 50 rounds, upper-case hex; null when the key doesn't open it. */
  static String pbe(String key, String text, boolean encrypt) {
    try {
      Cipher cipher = Cipher.getInstance("PBEWithMD5AndDES");
      cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
          SecretKeyFactory.getInstance("PBEWithMD5AndDES").generateSecret(new PBEKeySpec(key.toCharArray())),
          new PBEParameterSpec("sn201209".getBytes(StandardCharsets.UTF_8), 50));
      if (encrypt) {
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(text.trim().getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02X", b));
        return hex.toString();
      }
      byte[] in = new byte[text.length() / 2];
      for (int i = 0; i < in.length; i++) in[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
      return new String(cipher.doFinal(in), StandardCharsets.UTF_8);
    } catch (Exception e) {
      return null;
    }
  }

  // ---------------------------------------------------------------- opening the cashier

  /**
   * The opening call (RSA under this server's key): a new session under the client's key, with the order and
   * the account; null when it was refused (answered).
   */
  Reply open(LocalServer.Call call) throws Exception {
    JSONObject req = new JSONObject(rsaDecrypt(call.param("data")));
    String key = req.getString("clientKey");
    Session s = new Session(key);
    synchronized (sessions) {
      sessions.remove(key);
      sessions.put(key, s);
      while (sessions.size() > 64) sessions.remove(sessions.keySet().iterator().next());
    }
    Reply r = new Reply(call, s, req);
    JSONObject auth = req.getJSONObject("authInfo");
    Map<String, String> info = form(auth.optString("orderInfo"));
    if (auth.has("payOrderId")) {
      s.order = orders.get(auth.getString("payOrderId"));
    } else if (info.containsKey("orderNo") && info.get("amount") != null && info.get("amount").matches("\\d+")) {
      s.order = order(info);
    }
    if (s.order == null) {
      r.fail("0004", "订单信息有误，请重新下单");
      return null;
    }
    if (s.order.paid) {
      r.fail("0060", "该订单已支付");
      return null;
    }
    s.member = members.get(String.valueOf(info.get("member")));
    if (s.member == null) {
      r.fail("0405", "请登录易付宝账户");
      return null;
    }
    return accountGate(r, s.member) ? null : r;
  }

  private void prepare(Reply r, String op) throws Exception {
    Session s = r.s;
    if (op.startsWith("creditCashier/") || op.startsWith("personalLoan/")) {
      JSONObject orderInfo = new JSONObject().put("payOrderId", s.order.payOrderId).put("totalFee", fen(s.order.amount))
          .put("finalPayAmount", fen(s.order.amount)).put("merchantOrderIds", new JSONArray().put(s.order.orderNo));
      r.ok(new JSONObject().put("orderInfo", orderInfo).put("showResetPayPwd", true)
          .put("simplePass", s.member.json.has("simplePwdMd5") ? "1" : "2")
          .put("payModeKey", op.startsWith("credit") ? "EPP_CREDITPAYMENT" : "PERSONAL_LOAN"));
      return;
    }
    r.ok(cashier(s));
  }

  /** Frozen or not yet real-name accounts are stopped before the cashier opens. */
  private boolean accountGate(Reply r, Member m) throws Exception {
    switch (m.s("status")) {
      case "phoneFrozen": r.fail("1751", "您的账户因手机号异常已被冻结，请更换绑定手机号"); return true;
      case "frozen": r.fail("1752", "您的账户已被冻结，暂时无法交易"); return true;
      case "unauth": r.fail("0052", "您尚未完成实名认证，认证后才能付款"); return true;
      case "verifying": r.fail("0053", "您的实名认证正在审核中，请耐心等待"); return true;
      case "basicAuth": r.fail("0056", "您尚未完成高级实名认证，认证后才能付款"); return true;
      default: return false;
    }
  }

  private synchronized Order order(Map<String, String> info) {
    for (Order o : orders.values()) {
      if (o.orderNo.equals(info.get("orderNo"))) return o;
    }
    Order o = new Order();
    o.payOrderId = String.format("P%08d", nextOrder++);
    o.orderNo = info.get("orderNo");
    o.amount = Long.parseLong(info.get("amount"));
    o.subject = info.get("subject");
    orders.put(o.payOrderId, o);
    return o;
  }

  static Map<String, String> form(String text) throws Exception {
    Map<String, String> map = new LinkedHashMap<>();
    if (text == null) return map;
    for (String pair : text.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) map.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
    }
    return map;
  }

  /** The cashier: the order, the account and its channels (balance when it covers the order, quick-pay cards, credit). */
  private JSONObject cashier(Session s) throws Exception {
    Member m = s.member;
    long amount = s.order.amount;
    JSONObject order = new JSONObject().put("payOrderId", s.order.payOrderId).put("orderType", "01")
        .put("merchantOrderIds", new JSONArray().put(s.order.orderNo)).put("totalFee", fen(amount))
        .put("finalPayAmount", fen(amount)).put("supportPayChannel", "01");
    JSONObject account = new JSONObject().put("isActivate", m.json.optBoolean("isActivate")).put("isBindPhone", true)
        .put("userName", m.s("userName")).put("userAccount", m.s("userName")).put("accountNo", m.s("memberId"))
        .put("memberId", m.s("memberId")).put("nickName", m.s("nickName")).put("authFlag", "1").put("aliasType", "1")
        .put("isFrozen", "0").put("isFirstLogin", false).put("isExistLoginPwd", true);
    JSONArray channels = new JSONArray();
    long balance = m.json.optLong("balance");
    channels.put(channel("易付宝余额", "EPP_BALANCE", amount).put("balance", fen(balance)).put("isUsable", balance >= amount)
        .put("isChecked", balance >= amount));
    JSONArray cards = m.json.optJSONArray("cards");
    for (int i = 0; cards != null && i < cards.length(); i++) {
      JSONObject card = cards.getJSONObject(i);
      String no = card.getString("cardNo");
      channels.put(channel(card.getString("bankName"), "EPP_QUICKPAY", amount).put("isUsable", true)
          .put("isChecked", balance < amount && i == 0)
          .put("qpayStamp", new JSONObject().put("bankName", card.getString("bankName")).put("typecn", card.getString("typecn"))
              .put("endNum", "****" + no.substring(no.length() - 4)).put("quikAuthId", card.getString("quickAuthId"))));
    }
    JSONObject security = new JSONObject().put("isOpenPhonePwd", m.json.has("simplePwdMd5")).put("isReqPaymentPwd", true)
        .put("isOpenJotPay", m.json.optBoolean("isOpenJotPay")).put("jotAmount", String.valueOf(m.json.optLong("jotAmount")))
        .put("isFaceFreePwd", m.json.optBoolean("isFaceFreePwd"))
        .put("isFirstSimplePwd", m.json.has("simplePwdMd5")).put("isNeedCert", m.json.optBoolean("needCert"))
        .put("cerSeirlNumberList", new JSONArray(certs(m).keySet()));
    return new JSONObject().put("orderInfo", order).put("eppAccountUserInfoList", new JSONArray().put(account))
        .put("payModeStamp", channels).put("security", security).put("showResetPayPwd", true);
  }

  private static JSONObject channel(String name, String type, long amount) throws Exception {
    return new JSONObject().put("name", name).put("payTypeCode", type).put("payChannelCode", type)
        .put("providerCode", "EPP").put("rcsCode", type).put("finalPayAmount", fen(amount))
        .put("singleLimit", "5000000").put("dayLimit", "5000000");
  }

  static String fen(long amount) {
    return String.valueOf(amount);
  }

  // ---------------------------------------------------------------- paying

  /** Password check: "1" six digits (MD5), "2" the full password; three misses lock it. */
  boolean checkPwd(Reply r, Session s, String simplePass, String payPwd) throws Exception {
    Member m = s.member;
    boolean simple = "1".equals(simplePass);
    if (!simple && !"2".equals(simplePass)) {
      r.fail("0001", "请输入支付密码");
      return false;
    }
    if (m.wrongPwd >= 3) {
      r.fail(simple ? "0217" : "0215", "支付密码已锁定，请找回支付密码");
      return false;
    }
    boolean right = m.json.has(simple ? "simplePwdMd5" : "payPwd") && m.s(simple ? "simplePwdMd5" : "payPwd").equals(payPwd);
    if (!right) {
      m.wrongPwd++;
      if (m.wrongPwd >= 3) {
        r.fail(simple ? "0217" : "0215", "支付密码错误次数过多，已锁定，请找回支付密码");
      } else {
        r.fail(simple ? "0216" : "0214", "支付密码错误，您还可以输入" + (3 - m.wrongPwd) + "次");
      }
      return false;
    }
    m.wrongPwd = 0;
    return true;
  }

  /** No password: small-amount ("") for an order within the account's limit, face-free ("3") when the account has it. */
  static boolean noPwd(Session s, String simplePass) {
    JSONObject m = s.member.json;
    return "".equals(simplePass) ? m.optBoolean("isOpenJotPay") && s.order.amount <= m.optLong("jotAmount")
        : "3".equals(simplePass) && m.optBoolean("isFaceFreePwd");
  }

  /** pays/submitPays.do: password (unless none is needed), then the bank's SMS for a quick-pay card, else the billing step. */
  void submit(Reply r, JSONObject req, boolean cert) throws Exception {
    Session s = r.s;
    if (!s.order.payOrderId.equals(req.optString("payOrderId"))) {
      r.fail("0004", "订单信息有误，请重新下单");
      return;
    }
    if (cert && !signatureOk(s, req)) {
      r.fail("0206", "交易已超时，请重新发起支付");
      return;
    }
    if (!cert && !noPwd(s, req.optString("simplePass")) && !checkPwd(r, s, req.optString("simplePass"), req.optString("payPwd"))) {
      return;
    }
    if (needsCert(r) && !certSigned(s, req.optJSONObject("certSign"))) {
      if (cert) {
        r.fail("0701", "数字证书签名校验失败");
        return;
      }
      JSONObject data = new JSONObject().put("payOrderId", s.order.payOrderId).put("needCert", true)
          .put("certInstallMsg", "为保障资金安全，请先安装数字证书");
      newSignature(s, data);
      r.ok(data);
      return;
    }
    JSONObject card = card(req.optJSONArray("payMode"));
    if (card != null && "EPP_QUICKPAY".equals(card.optString("payTypeCode"))) {
      JSONObject data = smsInfo(s, "SVS").put("needSms", true);
      newSignature(s, data);
      r.ok(data);
      return;
    }
    if (card != null && card.optLong("payMoney") > s.member.json.optLong("balance")) {
      r.fail("0218", "易付宝余额不足，请选择其他付款方式");
      return;
    }
    bill(r, s, "2".equals(req.optString("simplePass")));
  }

  /** Whether the payment must be signed with a certificate. */
  boolean needsCert(Reply r) {
    return r.s.member.json.optBoolean("needCert");
  }

  /** The account's installed certificates, serial number -> Base64 DER. */
  static JSONObject certs(Member m) {
    JSONObject certs = m.json.optJSONObject("certs");
    if (certs == null) {
      certs = new JSONObject();
      try {
        m.json.put("certs", certs);
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    }
    return certs;
  }

  /** A payment signed with one of the account's certificates (PKCS#1 over SHA-1 of signData). */
  static boolean certSigned(Session s, JSONObject certSign) {
    if (certSign == null) return false;
    String cert = certs(s.member).optString(certSign.optString("sn"), null);
    return cert != null && ScapCa.verify(cert, certSign.optString("signData"), certSign.optString("signValue"), "SHA1withRSA");
  }

  private static JSONObject card(JSONArray payMode) throws Exception {
    for (int i = 0; payMode != null && i < payMode.length(); i++) {
      Object item = payMode.get(i);
      JSONObject mode = item instanceof JSONObject ? (JSONObject) item : new JSONObject(String.valueOf(item));
      if (!mode.has("couponNumber") && !mode.has("salesId") && !mode.has("activityCode")) return mode;
    }
    return null;
  }

  /** The billing step: unpaid unless a test set paid; paid takes the balance and says what follows. */
  void bill(Reply r, Session s, boolean densePwd) throws Exception {
    if (!paid) {
      r.fail(UNPAID, "付款未成功，请更换付款方式或稍后再试");
      return;
    }
    markPaid(s.order);
    JSONObject data = new JSONObject().put("payOrderId", s.order.payOrderId).put("finalPayAmount", fen(s.order.amount))
        .put("canBindEppUser", false).put("bindSmsSwitch", false);
    JSONObject rule = seed.optJSONObject("restitution");
    if (rule != null && s.order.amount >= rule.getLong("minAmount")) {
      data.put("activityIdentify", "2");
    }
    if (densePwd && !s.member.json.has("simplePwdMd5")) {
      s.pwdUuid = token();
      data.put("uuid", s.pwdUuid);
    }
    r.ok(data);
  }

  /** A paid parking order (orderNo "PO…") is settled with the plaza backend. */
  private static void markPaid(Order o) {
    o.paid = true;
    if (o.orderNo.startsWith("PO")) {
      try {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(System.getProperty("server.base")
            + "/api.plaza.example/api/gw/intelliPark/payNotify.do").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(("orderNo=" + java.net.URLEncoder.encode(o.orderNo, "UTF-8") + "&amount=" + o.amount)
            .getBytes(StandardCharsets.UTF_8));
        c.getInputStream().close();
      } catch (Exception e) {
        System.err.println("cashier: payNotify " + e);
      }
    }
  }

  /** A fresh SMS code for the account's phone. */
  JSONObject smsInfo(Session s, String smsType) throws Exception {
    String phone = s.smsPhone != null ? s.smsPhone : s.member == null ? "" : s.member.s("phone");
    s.smsCode = String.format("%06d", random.nextInt(1000000));
    lastSms = s.smsCode;
    System.out.println(smsLabel + " SMS to " + phone + ": " + s.smsCode);
    return new JSONObject().put("payOrderId", s.order == null ? "" : s.order.payOrderId).put("smsType", smsType)
        .put("quickPayScene", "QuickPay").put("phoneNo", mask(phone))
        .put("smsInfo", new JSONObject().put("sendSmsStatus", "1").put("smsSessionId", token())
            .put("hidePhone", mask(phone)).put("paySerialNum", token()));
  }

  boolean smsOk(Reply r, Session s, String code) throws Exception {
    if (code == null || code.isEmpty() || !code.equals(s.smsCode)) {
      r.fail("0219", "短信验证码错误，请重新输入");
      return false;
    }
    s.smsCode = null;
    return true;
  }

  void newSignature(Session s, JSONObject data) throws Exception {
    s.uuidStr = token();
    s.signTime = String.valueOf(System.currentTimeMillis());
    data.put("uuidStr", s.uuidStr).put("signTime", s.signTime).put("signature", sign(s));
  }

  private String sign(Session s) throws Exception {
    Mac mac = Mac.getInstance("HmacSHA256");
    mac.init(new SecretKeySpec(signKey, "HmacSHA256"));
    return hex(mac.doFinal((s.order.payOrderId + "|" + s.uuidStr + "|" + s.signTime).getBytes(StandardCharsets.UTF_8)));
  }

  boolean signatureOk(Session s, JSONObject req) throws Exception {
    return s.uuidStr != null && s.uuidStr.equals(req.optString("uuidStr")) && s.signTime.equals(req.optString("signTime"))
        && sign(s).equals(req.optString("signature"));
  }

  /** sdkSendSms/sendSms.do: the cashier's resend, or the first SMS of a new card (with bankCardInfo). */
  void sendSms(Reply r, JSONObject req) throws Exception {
    Session s = r.s;
    JSONObject bankCard = req.optJSONObject("bankCardInfo");
    if (bankCard == null) {
      r.ok(smsInfo(s, req.optString("smsType", "SVS")));
      return;
    }
    Member m = s.member;
    JSONObject bank = bank(bankCard.optString("cardNo"));
    if (bank == null) {
      r.fail("0501", "暂不支持该银行卡");
    } else if (!m.s("realName").equals(bankCard.optString("cardHolderName"))
        || elements(bank).contains("credentialsNo") && !m.s("idNo").equalsIgnoreCase(bankCard.optString("certNo"))) {
      r.fail("0502", "持卡人信息与账户实名信息不一致");
    } else if (!bankCard.optString("mobileNo").matches("1\\d{10}")) {
      r.fail("0503", "请输入银行预留手机号");
    } else {
      s.smsPhone = bankCard.optString("mobileNo");
      s.quickAuthId = "QA" + token().substring(0, 8);
      s.newCard = new JSONObject().put("quickAuthId", s.quickAuthId).put("bankName", bank.getString("bankName"))
          .put("cardNo", bankCard.optString("cardNo")).put("typecn", bank.getString("cardTypeCn"));
      r.ok(smsInfo(s, "SVS").put("quickAuthId", s.quickAuthId).put("quickPayScene", "QuickSignPay"));
    }
  }

  /** pays/validateSmsAndPays.do: the signature of the submit step and the SMS code, then billing. */
  void validateSmsAndPay(Reply r, JSONObject req) throws Exception {
    Session s = r.s;
    if (!signatureOk(s, req)) {
      r.fail("0206", "交易已超时，请重新发起支付");
      return;
    }
    if (!smsOk(r, s, req.getJSONObject("smsInfo").optString("smsCode"))) {
      return;
    }
    bill(r, s, "2".equals(req.optString("simplePass")));
  }

  /** pays/signQuickPays.do: the bank SMS binds the new card to the account, then billing. */
  void signQuickPay(Reply r, JSONObject req) throws Exception {
    Session s = r.s;
    if (s.newCard == null) {
      r.fail("0220", "请先获取短信验证码");
      return;
    }
    if (!smsOk(r, s, req.getJSONObject("smsInfo").optString("smsCode"))) {
      return;
    }
    JSONArray cards = s.member.json.optJSONArray("cards");
    if (cards == null) s.member.json.put("cards", cards = new JSONArray());
    cards.put(s.newCard);
    s.newCard = null;
    if (!paid) {
      r.fail(UNPAID, "银行卡已添加，付款未成功，请稍后再试");
      return;
    }
    markPaid(s.order);
    r.ok(new JSONObject().put("payOrderId", s.order.payOrderId).put("finalPayAmount", fen(s.order.amount))
        .put("canBindEppUser", false).put("bindSmsSwitch", false)
        .put("completeUserInfoSwitch", s.member.json.optBoolean("isActivate") ? "0" : "1"));
  }

  /** creditCashier/submit.do and personalLoan/submit.do: password, then the SMS step. */
  private void submitWill(Reply r, JSONObject req) throws Exception {
    Session s = r.s;
    if (!checkPwd(r, s, req.optString("simplePass"), req.optString("payPwd"))) {
      return;
    }
    JSONObject data = smsInfo(s, "SVS").put("needSms", true);
    newSignature(s, data);
    r.ok(data);
  }

  private void validateWill(Reply r, JSONObject req) throws Exception {
    Session s = r.s;
    if (!signatureOk(s, req)) {
      r.fail("0206", "交易已超时，请重新发起支付");
      return;
    }
    if (!smsOk(r, s, req.getJSONObject("smsInfo").optString("smsCode"))) {
      return;
    }
    bill(r, s, false);
  }

  /** creditPay/queryCreditInfo.do: installments of the amount at the seed's monthly rate. */
  private void creditInfo(Reply r, JSONObject req) throws Exception {
    JSONObject credit = seed.getJSONObject("credit");
    long amount = Long.parseLong(req.optString("amount", "0"));
    double rate = Double.parseDouble(credit.getString("rate"));
    JSONArray items = new JSONArray();
    JSONArray periods = credit.getJSONArray("periods");
    for (int i = 0; i < periods.length(); i++) {
      int n = Integer.parseInt(periods.getString(i));
      long fee = Math.round(amount * rate);
      items.put(new JSONObject().put("instalments", String.valueOf(n)).put("eachWareAmount", yuan(amount / n + fee))
          .put("eachWareFee", yuan(fee)).put("isChecked", i == 0));
    }
    r.ok(new JSONObject().put("able", amount > 0).put("canInstalment", amount > 0).put("instalmentInfos", items));
  }

  static String yuan(long fen) {
    return String.format(Locale.US, "%d.%02d", fen / 100, fen % 100);
  }

  // ---------------------------------------------------------------- cards

  JSONObject bank(String cardNo) throws Exception {
    String digits = cardNo == null ? "" : cardNo.replace(" ", "");
    JSONArray banks = seed.getJSONArray("banks");
    for (int i = 0; i < banks.length(); i++) {
      if (digits.length() >= 14 && digits.startsWith(banks.getJSONObject(i).getString("bin"))) return banks.getJSONObject(i);
    }
    return null;
  }

  /** What the bank checks when a card is signed: its own list, else by card type (a credit card also its expiry and CVV2). */
  private static List<String> elements(JSONObject bank) throws Exception {
    List<String> list = new ArrayList<>();
    JSONArray own = bank.optJSONArray("elements");
    for (int i = 0; own != null && i < own.length(); i++) list.add(own.getString(i));
    if (own == null) {
      list.addAll(java.util.Arrays.asList("2".equals(bank.getString("cardType"))
          ? new String[]{"fullName", "credentialsNo", "expirationYear", "expirationMonth", "CVV2", "cellPhone"}
          : new String[]{"fullName", "credentialsNo", "cellPhone"}));
    }
    return list;
  }

  /** card/quickPayCheckNewCardBin.do: the bank of the card number and the fields its signing needs. */
  void cardBin(Reply r, JSONObject req) throws Exception {
    JSONObject bank = bank(req.optString("cardNo"));
    if (bank == null) {
      r.fail("0501", "暂不支持该银行卡，请查看支持的银行");
      return;
    }
    JSONArray elements = new JSONArray();
    for (String key : elements(bank)) {
      elements.put(new JSONObject().put("elementKey", key).put("defultVale", "").put("validateRule", ""));
    }
    r.ok(new JSONObject().put("bankName", bank.getString("bankName")).put("cardType", bank.getString("cardType"))
        .put("cardTypeCn", bank.getString("cardTypeCn")).put("bankIconUrl", "")
        .put("payChannelCode", "EPP_QUICKPAY").put("payTypeCode", "EPP_QUICKPAY").put("providerCode", bank.getString("bankCode"))
        .put("rcsCode", "EPP_QUICKPAY").put("finalPayAmount", fen(r.s.order.amount)).put("readOnly", false)
        .put("bankPropertyInfoList", elements)
        .put("dealInfo", new JSONObject().put("dealName", bank.getString("bankName") + "快捷支付协议").put("dealURL", "")));
  }

  /** card/queryBankList.do: the supported banks by initial letter. */
  void bankList(Reply r) throws Exception {
    JSONObject deposit = new JSONObject();
    JSONObject creditBanks = new JSONObject();
    JSONArray banks = seed.getJSONArray("banks");
    for (int i = 0; i < banks.length(); i++) {
      JSONObject b = banks.getJSONObject(i);
      JSONObject group = "2".equals(b.getString("cardType")) ? creditBanks : deposit;
      JSONObject info = new JSONObject().put("bankRescCode", b.getString("bankCode")).put("bankRescName", b.getString("bankName"))
          .put("cardTypeCode", b.getString("cardType")).put("cardTypeName", b.getString("cardTypeCn")).put("bankIconUrl", "")
          .put("singleLimit", b.getString("singleLimit")).put("dayLimit", b.getString("dayLimit"));
      if (!group.has(b.getString("letter"))) group.put(b.getString("letter"), new JSONArray());
      group.getJSONArray(b.getString("letter")).put(info);
    }
    r.ok(new JSONObject().put("depositBank", deposit).put("creditBank", creditBanks).put("depositLimit", deposit));
  }

  // ---------------------------------------------------------------- after paying

  /** simpwd/registSimplePwd.do: opens the six-digit password with the uuid the paid order gave. */
  private void registSimplePwd(Reply r, JSONObject req) throws Exception {
    Session s = r.s;
    if (s.pwdUuid == null || !s.pwdUuid.equals(req.optString("uuid"))) {
      r.fail("0206", "操作已超时，请在下次付款时开通");
      return;
    }
    s.member.json.put("simplePwdMd5", req.optString("paymentSimplepwd"));
    s.pwdUuid = null;
    r.ok(new JSONObject());
  }

  /** coupons/queryOfflineCoupon.do: the offline coupon a paid order above the seed's threshold returns. */
  private void offlineCoupon(Reply r, JSONObject req) throws Exception {
    JSONObject rule = seed.getJSONObject("restitution");
    Order o = orders.get(req.optString("payOrderId"));
    if (o == null || !o.paid || o.amount < rule.getLong("minAmount")) {
      r.fail("0601", "本单没有可返的优惠券");
      return;
    }
    r.ok(new JSONObject().put("discountAmount", rule.getString("discountAmount")).put("couponType", rule.getString("couponType")));
  }

  // ---------------------------------------------------------------- SDK login

  private void validateMember(Reply r, JSONObject req) throws Exception {
    Member m = members.get(req.optString("memberID"));
    if (m == null) {
      r.fail("0407", "账户不存在");
      return;
    }
    r.ok(new JSONObject().put("pwdType", m.json.has("simplePwdMd5") ? "1" : "2"));
  }

  /** showNewCashier/loginAndShowNewCashier.do: login password, SMS code ("loginType" 1) or pay password, then the cashier. */
  private void login(Reply r, JSONObject req) throws Exception {
    Session s = r.s;
    JSONObject auth = req.getJSONObject("authInfo");
    Member m = members.get(auth.optString("memberID"));
    if (m == null) {
      r.fail("0059", "该账户不存在，请重新输入或注册");
      return;
    }
    boolean ok;
    if ("1".equals(auth.optString("loginType"))) {
      ok = s.smsCode != null && s.smsCode.equals(auth.optString("code")) && m.s("phone").equals(s.smsPhone);
      if (!ok) {
        r.fail("0219", "短信验证码错误，请重新输入");
        return;
      }
    } else if (auth.has("payPWD")) {
      ok = m.s("payPwd").equals(auth.optString("payPWD")) || m.s("simplePwdMd5").equals(auth.optString("payPWD"));
    } else {
      ok = m.s("loginPwd").equals(auth.optString("loginPWD"));
    }
    if (!ok) {
      r.fail("0060", "登录密码错误，请重新输入");
      return;
    }
    s.member = m;
    if (accountGate(r, m)) {
      return;
    }
    r.ok(cashier(s));
  }

  private void sendLoginCode(Reply r, JSONObject req) throws Exception {
    Member m = members.get(req.optString("userAlias"));
    if (m == null) {
      r.fail("0059", "该手机号未注册易付宝");
      return;
    }
    r.s.smsPhone = m.s("phone");
    r.ok(smsInfo(r.s, "LOGIN"));
  }

  // ---------------------------------------------------------------- activation, certificate, password retrieval

  void sendPhoneCode(Reply r, String phone) throws Exception {
    if (!phone.matches("1\\d{10}")) {
      r.fail("0503", "请输入正确的手机号");
      return;
    }
    r.s.smsPhone = phone;
    r.ok(smsInfo(r.s, "BIND"));
  }

  void validatePhoneCode(Reply r, JSONObject req) throws Exception {
    if (!req.optString("phoneNo").equals(r.s.smsPhone)) {
      r.fail("0503", "手机号与获取验证码的手机号不一致");
      return;
    }
    if (smsOk(r, r.s, req.optString("smsCode"))) {
      r.s.phoneChecked = true;
      r.ok(new JSONObject());
    }
  }

  /** user/sdkCompleteUserInfo.do: activates the account with its phone and six-digit pay password. */
  private void completeUserInfo(Reply r, JSONObject req) throws Exception {
    Member m = r.s.member;
    String phone = req.optString("phoneNo");
    if (!phone.matches("1\\d{10}")) {
      r.fail("0041", "手机号有误");
      return;
    }
    if (!req.optString("payPwd").matches("[0-9a-f]{32}")) {
      r.fail("0042", "请设置6位数字支付密码");
      return;
    }
    m.json.put("isActivate", true).put("phone", phone).put("simplePwdMd5", req.getString("payPwd"));
    r.ok(new JSONObject());
  }

  void certCheck(Reply r, JSONObject req) throws Exception {
    if (!r.s.member.s("idNo").equalsIgnoreCase(req.optString("idNo"))) {
      r.fail("0502", "身份证号与账户实名信息不一致");
      return;
    }
    JSONObject sms = smsInfo(r.s, "CERT");
    r.ok(new JSONObject().put("certSmsSessionId", sms.getJSONObject("smsInfo").getString("smsSessionId"))
        .put("smsResult", "1").put("maskPhone", sms.getString("phoneNo")));
  }

  /** user/applyCert.do: after the SMS, a certificate request id and the serial number it will carry. */
  void applyCert(Reply r, JSONObject req) throws Exception {
    if (smsOk(r, r.s, req.optString("smsCode"))) {
      r.s.cerReqId = token();
      r.s.certSn = ScapCa.newSerial();
      r.ok(new JSONObject().put("cerReqId", r.s.cerReqId).put("sn", r.s.certSn));
    }
  }

  /** user/activeCert.do: issues the sign certificate for the device's PKCS#10 request. */
  void activeCert(Reply r, JSONObject req) throws Exception {
    Session s = r.s;
    if (s.cerReqId == null || !s.cerReqId.equals(req.optString("cerReqId")) || !s.certSn.equals(req.optString("cerSeirlNumber"))) {
      r.fail("0702", "证书申请已失效，请重新申请");
      return;
    }
    String cert;
    try {
      cert = ScapCa.issue(req.optString("pkcs10"), s.certSn);
    } catch (Exception e) {
      r.fail("0703", "证书请求有误");
      return;
    }
    certs(s.member).put(s.certSn, cert);
    s.cerReqId = null;
    r.ok(new JSONObject().put("signCertPem", cert));
  }

  private JSONObject cardsJson(Member m) throws Exception {
    JSONArray list = new JSONArray();
    JSONArray cards = m.json.optJSONArray("cards");
    for (int i = 0; cards != null && i < cards.length(); i++) {
      String no = cards.getJSONObject(i).getString("cardNo");
      list.put(new JSONObject().put("bankName", cards.getJSONObject(i).getString("bankName")).put("cardNo", no.substring(no.length() - 4)));
    }
    return new JSONObject().put("quickCard", list.length() > 0).put("quickPayAuthInfo", list).put("sendSMS", false);
  }

  /**
   * sdkResetPwd/getValidateRule.do: retrieve by a quick-pay card when the account has one, else by SMS and ID
   * number (sendSMS: the code was sent with this answer, the page starts its resend countdown).
   */
  private void validateRule(Reply r) throws Exception {
    JSONObject rule = cardsJson(r.s.member);
    if (!rule.getBoolean("quickCard")) {
      smsInfo(r.s, "RESET");  // the SMS page opens with the code already on its way
    }
    r.ok(rule.put("sendSMS", !rule.getBoolean("quickCard")));
  }

  private void validateQuickCard(Reply r, JSONObject req) throws Exception {
    JSONArray cards = r.s.member.json.optJSONArray("cards");
    for (int i = 0; cards != null && i < cards.length(); i++) {
      if (cards.getJSONObject(i).getString("cardNo").equals(req.optString("cardNo"))) {
        smsInfo(r.s, "RESET");  // the card matches: the SMS page follows, code already sent
        r.ok(cardsJson(r.s.member).put("sendSMS", true));
        return;
      }
    }
    r.fail("0504", "银行卡号有误，请重新输入");
  }

  private void validateCertNoAndSms(Reply r, JSONObject req) throws Exception {
    if (!r.s.member.s("idNo").equalsIgnoreCase(req.optString("certNo"))) {
      r.fail("0502", "身份证号与账户实名信息不一致");
    } else if (smsOk(r, r.s, req.optString("smsCode"))) {
      r.s.phoneChecked = true;
      r.ok(cardsJson(r.s.member));
    }
  }

  /** sdkResetPwd/resetPwd.do: after a card or SMS check, "1" sets the six-digit password (MD5), else the full one. */
  private void resetPwd(Reply r, JSONObject req) throws Exception {
    Member m = r.s.member;
    if (!r.s.phoneChecked) {
      r.fail("0206", "请先完成身份验证");
      return;
    }
    if ("1".equals(req.optString("pwdType"))) {
      m.json.put("simplePwdMd5", req.optString("passWord"));
    } else {
      m.json.put("payPwd", req.optString("passWord"));
    }
    m.wrongPwd = 0;
    r.ok(cardsJson(m));
  }

  private void resetSimplePwd(Reply r, JSONObject req) throws Exception {
    Member m = r.s.member;
    if (!r.s.phoneChecked) {
      r.fail("0206", "请先完成身份验证");
      return;
    }
    m.json.put("simplePwdMd5", req.optString("passWord"));
    m.wrongPwd = 0;
    r.ok(new JSONObject().put("simplePass", "1").put("security", new JSONObject().put("isOpenPhonePwd", true)
        .put("isReqPaymentPwd", true).put("isFirstSimplePwd", true)));
  }

  // ---------------------------------------------------------------- real-name upload

  /** The three ID pictures (files1..3, JPEG) and the validity dates; answers in plain JSON. */
  private void upload(LocalServer.Call call) throws Exception {
    String type = call.header("Content-Type");
    String boundary = type == null || !type.contains("boundary=") ? null : type.substring(type.indexOf("boundary=") + 9);
    int files = 0;
    Map<String, String> fields = new LinkedHashMap<>();
    if (boundary != null) {
      String body = new String(call.body, StandardCharsets.ISO_8859_1);
      for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
        int head = part.indexOf("\r\n\r\n");
        if (head < 0) continue;
        String headers = part.substring(0, head);
        String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
        java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]+)\"").matcher(headers);
        if (!name.find()) continue;
        if (headers.contains("filename=")) {
          if (value.length() > 2 && value.charAt(0) == (char) 0xFF && value.charAt(1) == (char) 0xD8) files++;
        } else {
          fields.put(name.group(1), value);
        }
      }
    }
    JSONObject reply = new JSONObject();
    if (files < 3) {
      reply.put("responseCode", "0701").put("responseMsg", "请上传三张证件照片");
    } else if (!fields.getOrDefault("startTime", "").matches("\\d{4}/\\d{2}/\\d{2}") || fields.getOrDefault("endTime", "").isEmpty()) {
      reply.put("responseCode", "0702").put("responseMsg", "请选择证件有效期");
    } else {
      uploads.put(token(), fields.toString());
      reply.put("responseCode", "0000").put("responseMsg", "已提交审核");
    }
    call.json(reply);
  }

  // ---------------------------------------------------------------- helpers

  String token() {
    byte[] b = new byte[12];
    random.nextBytes(b);
    return hex(b).toLowerCase(Locale.US);
  }

  static String mask(String phone) {
    return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
  }

  static String md5(String s) throws Exception {
    return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))).toLowerCase(Locale.US);
  }

  static String hex(byte[] bytes) {
    StringBuilder sb = new StringBuilder();
    for (byte b : bytes) sb.append(String.format("%02X", b));
    return sb.toString();
  }
}

package localserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Cipher;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the cashier (billing) backend of the recharge SDK (host sdks.shop.example) and the
 * transfer SDK (host sdks.example): every sdkservice call the two SDKs make. The protocol is done
 * for real, with CashierBackend's PBE: a form field "data"; the opening call is RSA-encrypted with
 * this server's own key pair (its public key is published as the setting "rt.publicKey", next to
 * server.base) and carries the client's session key; every later call and every responseData is
 * PBEWithMD5AndDES under that key. A request no session key opens gets the header
 * sdk.session.timeout. Accounts and banks come from stubs/server/data/rt.json, orders from the
 * caller's orderInfo ("orderNo=..&amount=<fen>&subject=..&member=<login>"). Passwords, SMS codes
 * (printed on the console as the "SMS"), signatures and certificates (ScapCa) are checked against
 * the request. As a billing stand-in the final pay step answers unpaid (3001); only a test may switch
 * it to paid with {@link #setPaid(boolean)}.
 */
public final class RechargeTransferBackend implements LocalServer.Backend {

  static final String RECHARGE_HOST = "sdks.shop.example";
  static final String TRANSFER_HOST = "sdks.example";
  static final String UNPAID = "3001";

  private static RechargeTransferBackend current;
  private static volatile boolean paid;

  private final SecureRandom random = new SecureRandom();
  private final Map<String, JSONObject> members = new ConcurrentHashMap<>();
  /** session key -> session, newest last */
  private final Map<String, Session> sessions = new LinkedHashMap<>();
  private final Map<String, Order> orders = new ConcurrentHashMap<>();
  private JSONArray banks;
  private KeyPair keys;
  private int nextOrder = 1;
  private String lastSms;

  /** Billing stand-in: the final pay step answers unpaid unless a test sets paid. */
  public static void setPaid(boolean isPaid) {
    paid = isPaid;
  }

  /** The code of the last "SMS" sent. */
  public static String lastSms() {
    return current.lastSms;
  }

  /** The account of that login name, to read its state after a flow. */
  public static JSONObject member(String userName) {
    return current.members.get(userName);
  }

  /** Drops every session, as the cashier does when its sessions time out. */
  public static void expireSessions() {
    synchronized (current.sessions) {
      current.sessions.clear();
    }
  }

  static final class Order {
    String payOrderId;
    String orderNo;
    long amount;
    boolean paid;
  }

  static final class Session {
    final String key;
    JSONObject member;
    Order order;
    int wrongPwd;
    String smsCode;
    String smsPhone;
    String uuidStr;
    String signTime;
    JSONObject newCard;
    boolean phoneChecked;
    String cerReqId;
    String sn;

    Session(String key) {
      this.key = key;
    }
  }

  @Override
  public void register(LocalServer server) {
    current = this;
    try {
      JSONObject seed = new JSONObject(LocalServer.data("rt.json"));
      JSONArray list = seed.getJSONArray("members");
      for (int i = 0; i < list.length(); i++) {
        JSONObject m = list.getJSONObject(i);
        if (m.has("simplePwd")) m.put("simplePwdMd5", CashierBackend.md5((String) m.remove("simplePwd")));
        members.put(m.getString("userName"), m);
      }
      banks = seed.getJSONArray("banks");
      KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
      g.initialize(2048);
      keys = g.generateKeyPair();
    } catch (Exception e) {
      throw new IllegalStateException("recharge/transfer backend", e);
    }
    System.setProperty("rt.publicKey", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
    server.route(RECHARGE_HOST + "/sdkservice/*", this::sdk);
    server.route(TRANSFER_HOST + "/sdkservice/*", this::sdk);
  }

  // ---------------------------------------------------------------- protocol

  private void sdk(LocalServer.Call call) throws Exception {
    String op = call.path.substring("/sdkservice/".length());
    boolean transfer = TRANSFER_HOST.equals(call.host);
    String data = call.param("data");
    if (op.equals("recharge/showCashier.do") || op.equals("showCashier/sdkTransShowCashier.do")) {
      prepare(call, new JSONObject(rsaDecrypt(data)), transfer);
      return;
    }
    Session s = null;
    JSONObject req = null;
    synchronized (sessions) {
      List<Session> all = new ArrayList<>(sessions.values());
      for (int i = all.size() - 1; i >= 0 && req == null && data != null; i--) {
        String text = CashierBackend.pbe(all.get(i).key, data, false);
        if (text != null && text.startsWith("{")) {
          s = all.get(i);
          req = new JSONObject(text);
        }
      }
    }
    if (req == null) {
      call.setHeader("sdk.session.timeout", "1");
      call.json(new JSONObject().put("responseCode", "5015").put("responseMsg", "会话已失效").put("responseData", ""));
      return;
    }
    Reply r = new Reply(call, s);
    switch (op) {
      case "recharge/submit.do":
      case "pays/submitTransPays.do": submit(r, req, transfer); break;
      case "pays/installCertTransPays.do": installCertPay(r, req); break;
      case "recharge/sendSms.do":
      case "sdkSendSms/sendTransSms.do": sendSms(r, req); break;
      case "recharge/validateSms.do":
      case "pays/validateSmsAndTransPays.do": validateSmsAndPay(r, req); break;
      case "recharge/cardCheck.do":
      case "card/quickPayTransCardBin.do": cardBin(r, req); break;
      case "recharge/signPay.do":
      case "pays/signQuickTransPays.do": signQuickPay(r, req); break;
      case "card/queryBankList.do":
      case "card/queryTransBankList.do": bankList(r); break;
      case "user/cancelContract.do": r.ok(new JSONObject()); break;
      case "user/sendPhoneValidateCode.do": sendPhoneCode(r, req.optString("mobilenum")); break;
      case "user/validateBindPhoneCode.do": validatePhoneCode(r, req); break;
      case "user/sdkCompleteUserInfo.do": completeUserInfo(r, req, transfer); break;
      case "user/certCheck.do": certCheck(r, req); break;
      case "user/sendPhoneCode.do": r.ok(smsInfo(s, "CERT")); break;
      case "user/applyCert.do": applyCert(r, req); break;
      case "user/activeCert.do": activeCert(r, req); break;
      default: r.fail("0404", "未知的服务 " + op);
    }
  }

  /** One answer: responseCode, responseMsg (and success/message) and responseData, PBE-encrypted under the session key. */
  private static final class Reply {
    final LocalServer.Call call;
    final Session s;

    Reply(LocalServer.Call call, Session s) {
      this.call = call;
      this.s = s;
    }

    void send(String code, String msg, JSONObject data) throws Exception {
      call.json(new JSONObject().put("responseCode", code).put("responseMsg", msg)
          .put("success", "0000".equals(code)).put("message", msg)
          .put("responseData", CashierBackend.pbe(s.key, (data == null ? new JSONObject() : data).toString(), true)));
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
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (int i = 0; i < in.length; i += 256) {
      out.write(cipher.doFinal(in, i, Math.min(256, in.length - i)));
    }
    return new String(out.toByteArray(), StandardCharsets.UTF_8);
  }

  // ---------------------------------------------------------------- opening the cashier

  private void prepare(LocalServer.Call call, JSONObject req, boolean transfer) throws Exception {
    String key = req.getString("clientKey");
    Session s = new Session(key);
    synchronized (sessions) {
      sessions.remove(key);
      sessions.put(key, s);
      while (sessions.size() > 64) sessions.remove(sessions.keySet().iterator().next());
    }
    Reply r = new Reply(call, s);
    Map<String, String> info = CashierBackend.form(req.getJSONObject("authInfo").optString("orderInfo"));
    if (info.containsKey("orderNo") && info.get("amount") != null && info.get("amount").matches("\\d+")) {
      s.order = order(info);
    }
    if (s.order == null) {
      r.fail("0004", "订单信息有误，请重新下单");
    } else if (s.order.paid) {
      r.fail("0060", "该订单已支付");
    } else if ((s.member = members.get(String.valueOf(info.get("member")))) == null) {
      r.fail("0405", "请登录易付宝账户");
    } else if ("frozen".equals(s.member.optString("status"))) {
      r.fail("1752", "您的账户已被冻结，暂时无法交易");
    } else {
      r.ok(cashier(s, transfer));
    }
  }

  private synchronized Order order(Map<String, String> info) {
    for (Order o : orders.values()) {
      if (o.orderNo.equals(info.get("orderNo"))) return o;
    }
    Order o = new Order();
    o.payOrderId = String.format("R%08d", nextOrder++);
    o.orderNo = info.get("orderNo");
    o.amount = Long.parseLong(info.get("amount"));
    orders.put(o.payOrderId, o);
    return o;
  }

  /** The order, the account and its channels: the balance when it covers the order, and the bound quick-pay cards. */
  private JSONObject cashier(Session s, boolean transfer) throws Exception {
    JSONObject m = s.member;
    long amount = s.order.amount;
    String userName = m.getString("userName");
    JSONObject order = new JSONObject().put("payOrderId", s.order.payOrderId).put("orderType", "01")
        .put("totalFee", String.valueOf(amount)).put("supportPayChannel", "01");
    JSONObject account = new JSONObject().put("isActivate", m.optBoolean("isActivate")).put("isBindPhone", m.optBoolean("isBindPhone"))
        .put("userName", userName).put("accountNo", m.getString("memberId")).put("memberId", m.getString("memberId"))
        .put("nickName", m.optString("nickName")).put("aliasType", userName.contains("@") ? "2" : "1").put("authFlag", "1")
        .put("isFrozen", "0").put("isFirstLogin", false).put("isExistLoginPwd", true);
    JSONArray channels = new JSONArray();
    long balance = m.optLong("balance");
    if (m.optBoolean("isActivate")) {
      channels.put(channel("易付宝余额", "EPP_BALANCE").put("balance", String.valueOf(balance)).put("isUsable", balance >= amount)
          .put("isChecked", balance >= amount).put("tips", balance >= amount ? "" : "余额不足"));
    }
    JSONArray cards = m.optJSONArray("cards");
    for (int i = 0; cards != null && i < cards.length(); i++) {
      JSONObject card = cards.getJSONObject(i);
      String no = card.getString("cardNo");
      channels.put(channel(card.getString("bankName"), "EPP_QUICKPAY").put("isUsable", true)
          .put("isChecked", balance < amount && i == 0)
          .put("qpayStamp", new JSONObject().put("bankName", card.getString("bankName")).put("typecn", card.getString("typecn"))
              .put("endNum", "****" + no.substring(no.length() - 4)).put("quikAuthId", card.getString("quickAuthId"))));
    }
    boolean simple = m.has("simplePwdMd5");
    JSONObject security = transfer
        ? new JSONObject().put("isReqPaymentPwd", true).put("isOpenPhonePwd", simple).put("isNeedCert", m.optBoolean("needCert"))
            .put("cerSeirlNumberList", new JSONArray(m.has("certSn") ? new String[]{m.getString("certSn")} : new String[0]))
        : new JSONObject().put("isOpenPhonePwd", simple).put("isOpenJotPay", false).put("jotAmount", "0")
            .put("isFaceFreePwd", false).put("isFirstSimplePwd", simple);
    JSONObject cashier = new JSONObject().put("orderInfo", order).put("eppAccountUserInfoList", new JSONArray().put(account))
        .put("payModeStamp", channels).put("security", security).put("showResetPayPwd", true);
    if (!transfer) {
      cashier.put("notice", "").put("noticeList", "");
    }
    return cashier;
  }

  private static JSONObject channel(String name, String type) throws Exception {
    return new JSONObject().put("name", name).put("payTypeCode", type).put("payChannelCode", type)
        .put("providerCode", "EPP").put("rcsCode", type).put("singleLimit", "5000000").put("dayLimit", "5000000")
        .put("monthSumLimit", "20000000");
  }

  // ---------------------------------------------------------------- paying

  /** "1" six digits (MD5), "2" the full password; three misses lock it. */
  private boolean checkPwd(Reply r, String simplePass, String payPwd) throws Exception {
    Session s = r.s;
    boolean simple = "1".equals(simplePass);
    if (!simple && !"2".equals(simplePass)) {
      r.fail("0001", "请输入支付密码");
      return false;
    }
    if (s.wrongPwd >= 3) {
      r.fail(simple ? "0217" : "0215", "支付密码已锁定，请找回支付密码");
      return false;
    }
    boolean right = simple ? s.member.optString("simplePwdMd5").equals(payPwd) && s.member.has("simplePwdMd5")
        : s.member.optString("payPwd").equals(payPwd) && s.member.has("payPwd");
    if (!right) {
      s.wrongPwd++;
      if (s.wrongPwd >= 3) {
        r.fail(simple ? "0217" : "0215", "支付密码错误次数过多，已锁定，请找回支付密码");
      } else {
        r.fail(simple ? "0216" : "0214", "支付密码错误，您还可以输入" + (3 - s.wrongPwd) + "次");
      }
      return false;
    }
    s.wrongPwd = 0;
    return true;
  }

  /** The payment: password; then a certificate for an account that needs one, the bank's SMS for a quick-pay card, or billing. */
  private void submit(Reply r, JSONObject req, boolean transfer) throws Exception {
    Session s = r.s;
    if (!s.order.payOrderId.equals(req.optString("payOrderId"))) {
      r.fail("0004", "订单信息有误，请重新下单");
      return;
    }
    if (!checkPwd(r, req.optString("simplePass"), req.optString("payPwd"))) {
      return;
    }
    JSONObject card = card(req.optJSONArray("payMode"));
    if (transfer && s.member.optBoolean("needCert") && !certOk(s, req.optJSONObject("certSign"))) {
      JSONObject data = new JSONObject().put("payOrderId", s.order.payOrderId).put("needCert", true)
          .put("certInstallMsg", "为保障资金安全，请先安装数字证书");
      newSignature(s, data);
      r.ok(data);
      return;
    }
    if (card != null && "EPP_QUICKPAY".equals(card.optString("payTypeCode"))) {
      JSONObject data = smsInfo(s, "SVS").put("needSms", true);
      newSignature(s, data);
      r.ok(data);
      return;
    }
    if (card != null && card.optLong("payMoney") > s.member.optLong("balance")) {
      r.fail("0218", "易付宝余额不足，请选择其他付款方式");
      return;
    }
    bill(r);
  }

  private static JSONObject card(JSONArray payMode) throws Exception {
    for (int i = 0; payMode != null && i < payMode.length(); i++) {
      Object item = payMode.get(i);
      JSONObject mode = item instanceof JSONObject ? (JSONObject) item : new JSONObject(String.valueOf(item));
      if (!mode.has("activityCode")) return mode;
    }
    return null;
  }

  /** The billing step: unpaid unless a test set paid. */
  private void bill(Reply r) throws Exception {
    if (!paid) {
      r.fail(UNPAID, "付款未成功，请更换付款方式或稍后再试");
      return;
    }
    r.s.order.paid = true;
    r.ok(new JSONObject().put("payOrderId", r.s.order.payOrderId));
  }

  /** A fresh SMS code for the session's phone. */
  private JSONObject smsInfo(Session s, String smsType) throws Exception {
    String phone = s.smsPhone != null ? s.smsPhone : s.member.optString("phone");
    s.smsCode = String.format("%06d", random.nextInt(1000000));
    lastSms = s.smsCode;
    System.out.println("recharge/transfer SMS to " + phone + ": " + s.smsCode);
    return new JSONObject().put("payOrderId", s.order.payOrderId).put("smsType", smsType).put("quickPayScene", "QuickPay")
        .put("smsInfo", new JSONObject().put("sendSmsStatus", "1").put("smsSessionId", token())
            .put("hidePhone", CashierBackend.mask(phone)).put("paySerialNum", token()));
  }

  private boolean smsOk(Reply r, String code) throws Exception {
    if (code == null || code.isEmpty() || !code.equals(r.s.smsCode)) {
      r.fail("0219", "短信验证码错误，请重新输入");
      return false;
    }
    r.s.smsCode = null;
    return true;
  }

  private void newSignature(Session s, JSONObject data) throws Exception {
    s.uuidStr = token();
    s.signTime = String.valueOf(System.currentTimeMillis());
    data.put("uuidStr", s.uuidStr).put("signTime", s.signTime).put("signature", sign(s));
  }

  private static String sign(Session s) throws Exception {
    return CashierBackend.md5(s.key + "|" + s.order.payOrderId + "|" + s.uuidStr + "|" + s.signTime);
  }

  private static boolean signatureOk(Session s, JSONObject req) throws Exception {
    return s.uuidStr != null && s.uuidStr.equals(req.optString("uuidStr")) && s.signTime.equals(req.optString("signTime"))
        && sign(s).equals(req.optString("signature"));
  }

  /** The cashier's resend, or the first SMS of a new card (with bankCardInfo). */
  private void sendSms(Reply r, JSONObject req) throws Exception {
    Session s = r.s;
    JSONObject bankCard = req.optJSONObject("bankCardInfo");
    if (bankCard == null) {
      r.ok(smsInfo(s, req.optString("smsType", "SVS")));
      return;
    }
    JSONObject bank = bank(bankCard.optString("cardNo"));
    if (bank == null) {
      r.fail("0501", "暂不支持该银行卡");
    } else if (!s.member.optString("realName").equals(bankCard.optString("cardHolderName"))
        || elements(bank).contains("credentialsNo") && !s.member.optString("idNo").equalsIgnoreCase(bankCard.optString("certNo"))) {
      r.fail("0502", "持卡人信息与账户实名信息不一致");
    } else if (!bankCard.optString("mobileNo").matches("1\\d{10}")) {
      r.fail("0503", "请输入银行预留手机号");
    } else {
      s.smsPhone = bankCard.optString("mobileNo");
      s.newCard = new JSONObject().put("quickAuthId", "QA" + token().substring(0, 8)).put("bankName", bank.getString("bankName"))
          .put("cardNo", bankCard.optString("cardNo")).put("typecn", bank.getString("cardTypeCn"));
      r.ok(smsInfo(s, "SVS").put("quickAuthId", s.newCard.getString("quickAuthId")).put("quickPayScene", "QuickSignPay"));
    }
  }

  /** The signature of the submit step and the bank's SMS code, then billing. */
  private void validateSmsAndPay(Reply r, JSONObject req) throws Exception {
    if (!signatureOk(r.s, req)) {
      r.fail("0206", "交易已超时，请重新发起支付");
    } else if (smsOk(r, req.getJSONObject("smsInfo").optString("smsCode"))) {
      bill(r);
    }
  }

  /** The bank's SMS code binds the new card to the account, then billing. */
  private void signQuickPay(Reply r, JSONObject req) throws Exception {
    Session s = r.s;
    if (s.newCard == null) {
      r.fail("0220", "请先获取短信验证码");
      return;
    }
    if (!smsOk(r, req.getJSONObject("smsInfo").optString("smsCode"))) {
      return;
    }
    JSONArray cards = s.member.optJSONArray("cards");
    if (cards == null) s.member.put("cards", cards = new JSONArray());
    cards.put(s.newCard);
    s.newCard = null;
    if (!paid) {
      r.fail(UNPAID, "银行卡已添加，付款未成功，请稍后再试");
      return;
    }
    s.order.paid = true;
    r.ok(new JSONObject().put("payOrderId", s.order.payOrderId)
        .put("completeUserInfoSwitch", s.member.optBoolean("isActivate") ? "0" : "1"));
  }

  // ---------------------------------------------------------------- cards

  private JSONObject bank(String cardNo) throws Exception {
    String digits = cardNo == null ? "" : cardNo.replace(" ", "");
    for (int i = 0; i < banks.length(); i++) {
      if (digits.length() >= 14 && digits.startsWith(banks.getJSONObject(i).getString("bin"))) return banks.getJSONObject(i);
    }
    return null;
  }

  /** What the bank checks when a card is signed: its own list, else by card type. */
  private static List<String> elements(JSONObject bank) throws Exception {
    List<String> list = new ArrayList<>();
    JSONArray own = bank.optJSONArray("elements");
    for (int i = 0; own != null && i < own.length(); i++) list.add(own.getString(i));
    if (own == null) {
      for (String key : "2".equals(bank.getString("cardType"))
          ? new String[]{"fullName", "credentialsNo", "expirationYear", "expirationMonth", "CVV2", "cellPhone"}
          : new String[]{"fullName", "credentialsNo", "cellPhone"}) {
        list.add(key);
      }
    }
    return list;
  }

  /** The bank of the card number and the fields its signing needs (a credit card also its expiry and CVV2). */
  private void cardBin(Reply r, JSONObject req) throws Exception {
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
        .put("cardTypeCn", bank.getString("cardTypeCn")).put("bankIconUrl", "").put("payChannelCode", "EPP_QUICKPAY")
        .put("payTypeCode", "EPP_QUICKPAY").put("providerCode", bank.getString("bankCode")).put("rcsCode", "EPP_QUICKPAY")
        .put("bankPropertyInfoList", elements)
        .put("dealInfo", new JSONObject().put("dealName", bank.getString("bankName") + "快捷支付协议").put("dealURL", "")));
  }

  /** The supported banks by initial letter. */
  private void bankList(Reply r) throws Exception {
    JSONObject deposit = new JSONObject();
    JSONObject credit = new JSONObject();
    for (int i = 0; i < banks.length(); i++) {
      JSONObject b = banks.getJSONObject(i);
      JSONObject group = "2".equals(b.getString("cardType")) ? credit : deposit;
      if (!group.has(b.getString("letter"))) group.put(b.getString("letter"), new JSONArray());
      group.getJSONArray(b.getString("letter")).put(new JSONObject().put("bankRescName", b.getString("bankName"))
          .put("bankIconUrl", "").put("singleLimit", b.getString("singleLimit")).put("dayLimit", b.getString("dayLimit")));
    }
    r.ok(new JSONObject().put("depositBank", deposit).put("creditBank", credit));
  }

  // ---------------------------------------------------------------- activation

  private void sendPhoneCode(Reply r, String phone) throws Exception {
    if (!phone.matches("1\\d{10}")) {
      r.fail("0503", "请输入正确的手机号");
      return;
    }
    r.s.smsPhone = phone;
    r.ok(smsInfo(r.s, "BIND"));
  }

  private void validatePhoneCode(Reply r, JSONObject req) throws Exception {
    if (!req.optString("phoneNo").equals(r.s.smsPhone)) {
      r.fail("0503", "手机号与获取验证码的手机号不一致");
    } else if (smsOk(r, req.optString("smsCode"))) {
      r.s.phoneChecked = true;
      r.ok(new JSONObject());
    }
  }

  /**
   * Activates the account with its phone and pay password: the transfer SDK sets a six-digit password
   * (MD5), the recharge SDK a 6-20 character one with the user's region, occupation and address. A
   * phone other than the account's own must have passed its SMS check.
   */
  private void completeUserInfo(Reply r, JSONObject req, boolean transfer) throws Exception {
    JSONObject m = r.s.member;
    String phone = req.optString("phoneNo");
    String pwd = req.optString("payPwd");
    if (!phone.matches("1\\d{10}") || !(r.s.phoneChecked || phone.equals(m.optString("phone")) || phone.equals(r.s.smsPhone))) {
      r.fail("0041", "手机号未通过验证");
    } else if (transfer ? !pwd.matches("[0-9a-f]{32}") : !pwd.matches("\\S{6,20}") || pwd.matches("\\d+|[a-zA-Z]+")) {
      r.fail("0042", transfer ? "请设置6位数字支付密码" : "密码为6-20个字符，由大小写字母，数字和符号两种及以上组成");
    } else if (!transfer && (req.optString("province").isEmpty() || req.optString("occupation").isEmpty() || req.optString("address").isEmpty())) {
      r.fail("0043", "请补全地区、职业和详细地址");
    } else {
      m.put("isActivate", true).put("isBindPhone", true).put("phone", phone).put(transfer ? "simplePwdMd5" : "payPwd", pwd);
      if (!transfer) {
        m.put("region", req.optString("province") + req.optString("city") + req.optString("district"))
            .put("occupation", req.optString("occupation")).put("address", req.optString("address"));
      }
      r.ok(new JSONObject());
    }
  }

  // ---------------------------------------------------------------- certificate

  private void certCheck(Reply r, JSONObject req) throws Exception {
    if (!r.s.member.optString("idNo").equalsIgnoreCase(req.optString("idNo"))) {
      r.fail("0502", "身份证号与账户实名信息不一致");
      return;
    }
    JSONObject sms = smsInfo(r.s, "CERT");
    r.ok(new JSONObject().put("certSmsSessionId", sms.getJSONObject("smsInfo").getString("smsSessionId"))
        .put("smsResult", "1").put("maskPhone", CashierBackend.mask(r.s.member.optString("phone"))));
  }

  private void applyCert(Reply r, JSONObject req) throws Exception {
    if (smsOk(r, req.optString("smsCode"))) {
      r.s.cerReqId = token();
      r.s.sn = ScapCa.newSerial();
      r.ok(new JSONObject().put("cerReqId", r.s.cerReqId).put("sn", r.s.sn));
    }
  }

  /** Issues the sign certificate for the request's key; the account keeps it for its certificate payments. */
  private void activeCert(Reply r, JSONObject req) throws Exception {
    Session s = r.s;
    if (s.cerReqId == null || !s.cerReqId.equals(req.optString("cerReqId")) || !s.sn.equals(req.optString("cerSeirlNumber"))) {
      r.fail("1013", "证书申请已失效，请重新申请");
      return;
    }
    String cert;
    try {
      cert = ScapCa.issue(req.optString("pkcs10"), s.sn);
    } catch (Exception e) {
      r.fail("1013", "证书请求有误");
      return;
    }
    s.member.put("certSn", s.sn).put("cert", cert);
    r.ok(new JSONObject().put("signCertPem", cert));
  }

  private boolean certOk(Session s, JSONObject certSign) throws Exception {
    JSONObject m = s.member;
    return certSign != null && m.has("cert") && m.getString("certSn").equals(certSign.optString("sn"))
        && ScapCa.verify(m.getString("cert"), certSign.optString("signData"), certSign.optString("signValue"), "SHA1withRSA");
  }

  /** The payment that the certificate install resumes: the submit step's signature and the certificate's signature, then billing. */
  private void installCertPay(Reply r, JSONObject req) throws Exception {
    if (!signatureOk(r.s, req)) {
      r.fail("0206", "交易已超时，请重新发起支付");
    } else if (!certOk(r.s, req.optJSONObject("certSign"))) {
      r.fail("1014", "数字证书签名验证失败");
    } else {
      bill(r);
    }
  }

  private String token() {
    byte[] b = new byte[12];
    random.nextBytes(b);
    return CashierBackend.hex(b).toLowerCase(Locale.US);
  }
}

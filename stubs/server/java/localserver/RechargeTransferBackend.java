package localserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the cashier (billing) backend of the recharge SDK (host sdks.shop.example) and the
 * transfer SDK (host sdks.example): every sdkservice call the two SDKs make. It is CashierBackend's
 * cashier under this server's own key pair (its public key is published as the setting
 * "rt.publicKey", next to server.base), with the accounts and banks of stubs/server/data/rt.json and
 * the two SDKs' endpoints; orders come from the caller's orderInfo
 * ("orderNo=..&amount=<fen>&subject=..&member=<login>"). What differs is here: the cashier's answer,
 * a certificate for transfers only, the resumed certificate payment and the activation. As a billing
 * stand-in the final pay step answers unpaid (3001); only a test may switch it to paid with
 * {@link #setPaid(boolean)}.
 */
public final class RechargeTransferBackend extends CashierBackend {

  static final String RECHARGE_HOST = "sdks.shop.example";
  static final String TRANSFER_HOST = "sdks.example";

  private static RechargeTransferBackend current;

  public RechargeTransferBackend() {
    super("rt.json", "rt.publicKey", "recharge/transfer");
  }

  /** Billing stand-in: the final pay step answers unpaid unless a test sets paid. */
  public static void setPaid(boolean isPaid) {
    current.paid = isPaid;
  }

  /** The code of the last "SMS" sent. */
  public static String lastSms() {
    return current.lastSms;
  }

  /** The account of that login name, to read its state after a flow. */
  public static JSONObject member(String userName) {
    return current.account(userName);
  }

  /** Drops every session, as the cashier does when its sessions time out. */
  public static void expireSessions() {
    current.expire();
  }

  /** Back to the seed's accounts, with no orders or sessions, and unpaid. */
  public static void reset() {
    current.restore();
  }

  @Override
  public void register(LocalServer server) {
    current = this;
    load();
    server.route(RECHARGE_HOST + "/sdkservice/*", this::sdk);
    server.route(TRANSFER_HOST + "/sdkservice/*", this::sdk);
  }

  private void sdk(LocalServer.Call call) throws Exception {
    String op = call.path.substring("/sdkservice/".length());
    boolean transfer = TRANSFER_HOST.equals(call.host);
    if (op.equals("recharge/showCashier.do") || op.equals("showCashier/sdkTransShowCashier.do")) {
      Reply r = open(call);
      if (r != null) r.ok(cashier(r.s, transfer));
      return;
    }
    Reply r = session(call);
    if (r == null) {
      return;
    }
    JSONObject req = r.req;
    switch (op) {
      case "recharge/submit.do":
      case "pays/submitTransPays.do": submit(r, req, false); break;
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
      case "user/sendPhoneCode.do": r.ok(smsInfo(r.s, "CERT")); break;
      case "user/applyCert.do": applyCert(r, req); break;
      case "user/activeCert.do": activeCert(r, req); break;
      default: r.fail("0404", "未知的服务 " + op);
    }
  }

  /** Only the transfer SDK installs and signs with certificates. */
  @Override
  boolean needsCert(Reply r) {
    return TRANSFER_HOST.equals(r.call.host) && super.needsCert(r);
  }

  /** The order, the account and its channels: the balance when it covers the order, and the bound quick-pay cards. */
  private JSONObject cashier(Session s, boolean transfer) throws Exception {
    JSONObject m = s.member.json;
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
            .put("cerSeirlNumberList", new JSONArray(certs(s.member).keySet()))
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

  /**
   * Activates the account with its phone and pay password: the transfer SDK sets a six-digit password
   * (MD5), the recharge SDK a 6-20 character one with the user's region, occupation and address. A
   * phone other than the account's own must have passed its SMS check.
   */
  private void completeUserInfo(Reply r, JSONObject req, boolean transfer) throws Exception {
    JSONObject m = r.s.member.json;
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

  /** The payment that the certificate install resumes: the submit step's signature and the certificate's signature, then billing. */
  private void installCertPay(Reply r, JSONObject req) throws Exception {
    if (!signatureOk(r.s, req)) {
      r.fail("0206", "交易已超时，请重新发起支付");
    } else if (!certSigned(r.s, req.optJSONObject("certSign"))) {
      r.fail("1014", "数字证书签名验证失败");
    } else {
      bill(r, r.s, false);
    }
  }
}

package localserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in: the plaza's H5 pages (host m.plaza.example) that the app's web views load: the store
 * guide (找店铺) and the deals page (惠聚) of a plaza, built from data/plaza.json, calling the app
 * through its JS bridge (window.plazaApp, window.handler, window.client); any other page shows
 * its own path and parameters. Also the captive portal of the plaza's free Wi-Fi (192.168.0.1,
 * reached through server.base): its login checks the network's accounts in data/plaza.json.
 */
public final class PlazaPagesBackend implements LocalServer.Backend {

  static final String HOST = "m.plaza.example";
  static final String PORTAL = "192.168.0.1";

  private JSONObject db;
  private String base;
  private volatile boolean online;

  @Override
  public void register(LocalServer s) {
    try {
      db = new JSONObject(LocalServer.data("plaza.json"));
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
    s.route(HOST + "/guide/index.htm", c -> c.html(guide(c.param("plazaId"))));
    s.route(HOST + "/huiju/index.htm", c -> c.html(huiju(c.param("plazaId"))));
    s.route(HOST + "/*", c -> c.html(page(c.path, esc(c.params.toString()), "")));
    base = s.base;
    s.route(PORTAL + "/login", c -> c.html(portalLogin(c)));
    s.route(PORTAL + "/*", c -> c.html(page("Wi-Fi", "<h3>" + esc(db.getJSONObject("wifi").getString("ssid")) + "</h3><p>"
        + (online ? "已连接，可以上网了" : "未认证，<a href=\"login\">登录上网</a>") + "</p>", "")));
  }

  /** The portal's login: the given account of the network, then a link on to dst (mapped onto this server). */
  private String portalLogin(LocalServer.Call c) throws Exception {
    JSONObject wifi = db.getJSONObject("wifi");
    JSONObject account = PlazaBackend.find(wifi.getJSONArray("accounts"), "username", PlazaBackend.trim(c.param("username")));
    String dst = PlazaBackend.trim(c.param("dst")).replaceFirst("^https?://", base + "/");
    String head = "<h3>" + esc(wifi.getString("ssid")) + "</h3>";
    if (account != null && account.getString("password").equals(c.param("password"))) {
      online = true;
      return page("Wi-Fi 认证", head + "<p>认证成功，已接入网络</p><p><a href=\"" + esc(dst.isEmpty() ? "jump.html" : dst) + "\">开始上网</a></p>", "");
    }
    return page("Wi-Fi 认证", head + "<form action=\"login\"><input name=\"username\" placeholder=\"账号\">"
        + "<input type=\"password\" name=\"password\" placeholder=\"密码\"><input type=\"hidden\" name=\"dst\" value=\""
        + esc(PlazaBackend.trim(c.param("dst"))) + "\"><button>登录上网</button></form>"
        + (c.param("username") == null ? "" : "<p class=\"note\">账号或密码错误</p>"), "");
  }

  private JSONObject plaza(String plazaId) throws Exception {
    JSONArray plazas = db.getJSONArray("plazas");
    for (int i = 0; i < plazas.length(); i++) {
      if (plazas.getJSONObject(i).getString("plazaId").equals(plazaId)) return plazas.getJSONObject(i);
    }
    return plazas.getJSONObject(0);
  }

  private String guide(String plazaId) throws Exception {
    JSONObject plaza = plaza(plazaId);
    StringBuilder b = new StringBuilder("<h3>" + esc(plaza.getString("plazaName")) + "</h3><ul>");
    JSONArray shops = db.getJSONArray("shops");
    for (int i = 0; i < shops.length(); i++) {
      JSONObject shop = shops.getJSONObject(i);
      if (!shop.getString("plazaCode").equals(plaza.getString("plazaId"))) continue;
      b.append("<li class=\"shop\">").append(esc(shop.getString("name"))).append(" · ").append(esc(shop.getString("style")))
          .append("<br>").append(esc(shop.getString("addr")))
          .append(" <a href=\"javascript:plazaApp.dial('").append(esc(shop.getString("tel"))).append("')\">电话</a></li>");
    }
    b.append("</ul><p><a href=\"javascript:plazaApp.openLocationMap()\">楼层定位</a> | ")
        .append("<a href=\"javascript:plazaApp.toMyCouponsPage()\">我的优惠券</a></p>");
    return page("找店铺", b.toString(), "");
  }

  private String huiju(String plazaId) throws Exception {
    JSONObject plaza = plaza(plazaId);
    StringBuilder b = new StringBuilder("<h3>" + esc(plaza.getString("plazaName")) + "</h3>");
    JSONArray coupons = plaza.getJSONArray("couponList");
    for (int i = 0; i < coupons.length(); i++) {
      JSONObject c = coupons.getJSONObject(i);
      b.append("<div class=\"coupon\">").append(esc(c.getString("name"))).append(" 已领").append(esc(c.getString("takedCount")))
          .append(" <a href=\"javascript:plazaApp.toMyCouponsPage()\">领取</a></div>");
    }
    JSONArray activities = plaza.getJSONArray("activityList");
    for (int i = 0; i < activities.length(); i++) {
      JSONObject a = activities.getJSONObject(i);
      b.append("<div class=\"activity\"><a href=\"").append(esc(a.getString("url"))).append("\">")
          .append(esc(a.getString("title"))).append("</a> ").append(esc(a.getString("subTitle"))).append("</div>");
    }
    b.append("<p><a href=\"javascript:plazaApp.toCasualStrollPage()\">随便逛逛</a></p>");
    String share = "<plaza sharetitle=\"" + esc(plaza.getString("plazaName")) + "惠聚\" shareimage=\""
        + esc(plaza.getJSONObject("square").getString("iconUrl")) + "\" shareurl=\"" + esc(plaza.getString("huijuUrl")) + "\">";
    return page("惠聚", b.toString(), share);
  }

  static String page(String title, String body, String head) {
    return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title>" + head
        + "</head><body>" + body + "</body></html>";
  }

  static String esc(String s) {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
}

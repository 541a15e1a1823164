package com.mivaro.plaza.config;

/**
 * The plaza app's server addresses, web pages and keys. With the system property
 * {@code server.base} set (the local server), each URL's scheme and host map onto it, the host
 * kept as the first path segment; unset, the hosts below stand. Read when the class loads.
 */
public final class Configs {

    /** 广场接口：api/gw/..., api/pt/..., auth?targetUrl= */
    public static String serverUrlPrefix = map("http://api.plaza.example/");
    /** 登录 passport（无结尾 "/"，action 以 "/" 开头） */
    public static String loginPassportPrefix = map("https://passport.plaza.example");
    /** 注册 */
    public static String registeOnlinePrefix = map("https://reg.plaza.example/");
    /** 注册是否需要图形验证码 */
    public static String needPicCodePrefix = map("https://reg.plaza.example/");
    /** 图形验证码图片 */
    public static String imgcodePrefix = map("https://vcs.plaza.example/");
    /** 版本检查 */
    public static String checkVersionPrefix = map("http://mts.plaza.example/");
    /** 高危账号解锁 */
    public static String relieveAccountLock = map("https://aq.plaza.example/");
    /** 找回密码页及其完成页 */
    public static String modifyPasswordPrefix = map("https://reg.plaza.example/app/findPassword.htm");
    public static String modifyPasswordSuccess = map("https://reg.plaza.example/app/findPasswordSuccess.htm");
    /** 门店会员卡首次登录 */
    public static String offlineCardLogin = map("https://reg.plaza.example/app/offlineCardLogin.htm");
    /** 签到、积分兑礼、云钻 H5 */
    public static String urlMineSign = map("http://m.plaza.example/sign/index.htm");
    public static String urlIntegralGifts = map("http://m.plaza.example/point/gifts.htm");
    public static String urlCloudDrillSteal = map("http://m.plaza.example/point/cloudDrill.htm");
    /** 广场免费 Wi-Fi 的 SSID */
    public static String WIFI = "Plaza-Free-WiFi";
    /** 注册请求签名盐：sign = MD5(mobile + scene + signKey) */
    public static String signKey = "plazaRegSign";
    /** 登录密码加密公钥（RSA, X.509, Base64）；本地服务器给出它自己的公钥，否则为占位 */
    public static String loginPwdKey = key();

    private Configs() {
    }

    private static String map(String url) {
        String base = System.getProperty("server.base");
        if (base != null) url = url.replaceFirst("^https?://", base + "/");
        return url;
    }

    private static String key() {
        String key = System.getProperty("server.base") == null ? null : System.getProperty("server.loginPwdKey");
        return key != null ? key : "YOUR_LOGIN_PWD_KEY";
    }
}

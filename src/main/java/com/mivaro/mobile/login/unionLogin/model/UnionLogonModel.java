/*
 * Carries a third-party account's identity (id, nickname, provider, optional gender and avatar)
 * from sign-in to the two bind tasks, which copy its fields into request parameters.
 */
package com.mivaro.mobile.login.unionLogin.model;

import java.io.Serializable;

public class UnionLogonModel implements Serializable {

    private static final long serialVersionUID = -215876073952807236L;

    /**
     * The bind tasks compare providerType against these same literals, case-sensitively, to pick
     * the system id and scene.
     */
    public static final String fromWX = "AppWeixinProvider";
    public static final String fromQQ = "AppQQProvider";
    public static final String fromYFB = "EppProvider";

    public static final int UNION_LOGON_WX = 0;
    public static final int UNION_LOGON_QQ = 1;
    public static final int UNION_LOGON_YFB = 2;

    /**
     * 唯一标识符
     */
    public String unionId;

    /**
     * 用户昵称
     */
    public String nickName;

    /**
     * 代表第三方标识 微信对应AppWeixinProvider QQ对应AppQQProvider 易付宝对应EppProvider
     */
    public String providerType;

    /**
     * 性别 选填
     */
    public String gender;

    /**
     * 第三方用户头像选填
     */
    public String headimgUrl;
}

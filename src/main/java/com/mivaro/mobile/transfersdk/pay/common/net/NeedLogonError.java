package com.mivaro.mobile.transfersdk.pay.common.net;

/**
 * 登录或会话失效：应答头带 passport.login.flag / sdk.session.timeout
 */
public class NeedLogonError extends com.mivaro.mobile.paysdk.kernel.utils.net.NeedLogonError {
}

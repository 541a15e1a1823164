/*
 * A VolleyError with the fixed message "need logon", giving a lost login session its own type.
 */
package com.mivaro.mobile.paysdk.kernel.utils.net;

import com.android.volley.VolleyError;

/**
 * 登录态失效（响应头带 passport.login.flag 或 sdk.session.timeout）
 */
public class NeedLogonError extends VolleyError {

    public NeedLogonError() {
        super("need logon");
    }
}

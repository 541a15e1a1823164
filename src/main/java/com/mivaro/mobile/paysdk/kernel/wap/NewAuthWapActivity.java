package com.mivaro.mobile.paysdk.kernel.wap;

/**
 * 新认证流程的网页（extra url），与 AuthWapActivity 相同
 */
public class NewAuthWapActivity extends AuthWapActivity {
}

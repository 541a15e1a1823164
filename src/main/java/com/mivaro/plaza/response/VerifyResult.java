/*
 * Reply that adds two boolean flags about the verification code, both false unless set.
 */
package com.mivaro.plaza.response;

public class VerifyResult extends BaseResult{
	// true表示需要图片验证码，false表示不需要
	public boolean needVerifyCode;
	// true表示使用滑动验证码，false表示使用数字验证码
	public boolean isUseSlideVerifycode;
	
}

/*
 * Reply whose result is a plain string rather than an object.
 */
package com.mivaro.plaza.response;

public class RegisteResult extends BaseResult{
	
	// 注册返回信息
	public String result;
}

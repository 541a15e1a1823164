/*
 * Reply that adds a code and a message string, kept separate from the base errorCode and errorMsg.
 */
package com.mivaro.plaza.response;

public class Ret extends BaseResult{
	
	public String code;
	public String msg;

}

/*
 * Shared reply fields that every other result class here extends: a success flag, an error code
 * and an error message.
 */
package com.mivaro.plaza.response;

import java.io.Serializable;

public class BaseResult implements Serializable{
	private static final long serialVersionUID = 1L;
	public String isSuccess;
	public String errorCode;
	public String errorMsg;
	
}

/*
 * Login reply that adds an integer remainTimes count to the base fields.
 */
package com.mivaro.plaza.response;

public class LoginResult  extends BaseResult{

	public int remainTimes;

}

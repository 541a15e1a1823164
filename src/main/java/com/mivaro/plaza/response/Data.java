/*
 * Reply that adds a single customer number string to the base fields.
 */
package com.mivaro.plaza.response;

public class Data extends BaseResult{

	public String custNum;
	
}

/*
 * Reply that adds two flags, isCheck and isShow, both false until set.
 */
package com.mivaro.plaza.response;

public class MsgResult extends BaseResult{
	
	public boolean isCheck=false;
	public boolean isShow=false;

}

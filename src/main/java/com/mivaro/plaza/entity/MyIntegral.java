package com.mivaro.plaza.entity;

//积分
public class MyIntegral {

	/**
	 * 当前积分
	 */
	public String totalPoint;
	
}

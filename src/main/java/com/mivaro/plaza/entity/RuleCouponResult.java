/*
 * A rule's coupon reward: type, amount, validity and name, all text.
 */
package com.mivaro.plaza.entity;

public class RuleCouponResult {
	public String couponType;
	
	public String amount;
	
	public String validate;
	
	public String name;
	
}

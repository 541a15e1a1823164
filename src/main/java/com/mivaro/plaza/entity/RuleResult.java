/*
 * One rule outcome: its coupon, ruleName, status and signRuleId.
 */
package com.mivaro.plaza.entity;

public class RuleResult {
	public RuleCouponResult coupon;
	
	public String ruleName;
	
	public String status;
	
	public String signRuleId;
}

/*
 * Sign-in reply whose result is a SignInfo. SignInfo holds the day, streak, year, month, points,
 * sign days, first-sign and intro as strings, plus a list of RuleResult rules.
 */
package com.mivaro.plaza.response;

import com.mivaro.plaza.entity.RuleResult;

import java.io.Serializable;
import java.util.List;

/**
 * 签到信息返回
 * 
 *
 */
public class SignInfoResult extends BaseResult implements Serializable{
	
	public SignInfo result;
	
    private static final long serialVersionUID = 1L;

    /**
     * A non-static inner class, so each instance is tied to an enclosing SignInfoResult.
     */
    public class SignInfo {
		public String day;
		public String continueDay;
		public String year;
		public String month;
		public String point;
		public String signDays;
		public String firstSign;
		
		public String intro;
		public List<RuleResult> signRules;
	}

}

/*
 * Holds one points-history entry as four private strings that are reached only through getters and
 * setters; IntegralDetailList collects these entries.
 */
package com.mivaro.plaza.entity;

import java.io.Serializable;

public class IntegralDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	private String pointName;
	private String pointDate;
	private String pointType;
	/**
	 * The amount is kept as a string, so a caller that sums or compares points must parse it
	 * first.
	 */
	private String pointNum;

	public String getPointName() {
		return pointName;
	}

	public void setPointName(String pointName) {
		this.pointName = pointName;
	}

	public String getPointDate() {
		return pointDate;
	}

	public void setPointDate(String pointDate) {
		this.pointDate = pointDate;
	}

	public String getPointType() {
		return pointType;
	}

	public void setPointType(String pointType) {
		this.pointType = pointType;
	}

	public String getPointNum() {
		return pointNum;
	}

	public void setPointNum(String pointNum) {
		this.pointNum = pointNum;
	}

}

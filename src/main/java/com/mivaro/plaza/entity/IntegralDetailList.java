/*
 * Wraps a list of IntegralDetail entries behind one getter and one setter.
 */
package com.mivaro.plaza.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IntegralDetailList implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty list, so getResult is non-null until setResult is given null.
	 */
	private List<IntegralDetail> result = new ArrayList<IntegralDetail>();

	public List<IntegralDetail> getResult() {
		return result;
	}

	public void setResult(List<IntegralDetail> result) {
		this.result = result;
	}

}

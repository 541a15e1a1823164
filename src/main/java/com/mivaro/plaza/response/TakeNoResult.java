/*
 * Reply holding one TakeNoBean in a private result field behind a getter and setter.
 */
package com.mivaro.plaza.response;

import com.mivaro.plaza.entity.TakeNoBean;

import java.io.Serializable;

public class TakeNoResult extends BaseResult implements Serializable{

	private static final long serialVersionUID = -3287348527290888878L;
	private TakeNoBean result;
	public TakeNoBean getResult() {
		return result;
	}
	public void setResult(TakeNoBean result) {
		this.result = result;
	}

}

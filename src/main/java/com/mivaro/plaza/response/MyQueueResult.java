/*
 * Reply holding one MyQueueBean in a private result field behind a getter and setter, while most
 * sibling classes expose result as a public field.
 */
package com.mivaro.plaza.response;

import com.mivaro.plaza.entity.MyQueueBean;

import java.io.Serializable;

public class MyQueueResult  extends BaseResult implements Serializable{
	private static final long serialVersionUID = 4512657515985890780L;
	private MyQueueBean result;
	public MyQueueBean getResult() {
		return result;
	}
	public void setResult(MyQueueBean result) {
		this.result = result;
	}
}

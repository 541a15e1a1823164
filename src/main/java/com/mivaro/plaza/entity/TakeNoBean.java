/*
 * Result of taking a queue number: order id, serial id and a message, all private strings.
 */
package com.mivaro.plaza.entity;

import java.io.Serializable;

public class TakeNoBean implements Serializable {

	private static final long serialVersionUID = -706457556581344860L;
	private String orderid;
	private String serialid;
	private String msg;

	/**
	 * No-argument constructor that only calls super, leaving all three fields null until they are
	 * set.
	 */
	public TakeNoBean() {
		super();
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getSerialid() {
		return serialid;
	}

	public void setSerialid(String serialid) {
		this.serialid = serialid;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}

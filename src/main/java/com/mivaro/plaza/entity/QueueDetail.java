/*
 * Holds one queue ticket: serial id, state code and take time, all private strings behind
 * accessors.
 */
package com.mivaro.plaza.entity;

import java.io.Serializable;

public class QueueDetail implements Serializable {
	
	private static final long serialVersionUID = -7998084121152041773L;
	
	/**
	 * 排号单号
	 */
	private String serialid;
	
	/**
	 * 状态
	 * 10：等待取号
		20：取号成功
		30：正在叫号
	 */
	private String state;
	
	/**
	 * 取号时间
	 */
	private String taketime;
	
	public String getSerialid() {
		return serialid;
	}
	public void setSerialid(String serialid) {
		this.serialid = serialid;
	}
	/**
	 * Returns the state code as text, so callers compare it with equals against the codes listed
	 * on the field, not numerically.
	 */
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getTaketime() {
		return taketime;
	}
	public void setTaketime(String taketime) {
		this.taketime = taketime;
	}

}

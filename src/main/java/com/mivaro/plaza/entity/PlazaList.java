/*
 * Wraps a list of PlazaBean records behind a getter and setter.
 */
package com.mivaro.plaza.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlazaList implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty list. getResult returns this same instance, so a caller that adds to it
	 * changes this object.
	 */
	private List<PlazaBean> result = new ArrayList<PlazaBean>();

	public List<PlazaBean> getResult() {
		return result;
	}

	public void setResult(List<PlazaBean> result) {
		this.result = result;
	}

}

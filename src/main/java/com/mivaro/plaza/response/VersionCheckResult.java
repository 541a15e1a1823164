/*
 * Envelope for the version check: api, code, msg and v strings around a Version payload in data,
 * on top of the base fields.
 */
package com.mivaro.plaza.response;

import java.io.Serializable;

public class VersionCheckResult extends BaseResult implements Serializable {

	private static final long serialVersionUID = 2096897590976688014L;
	public String api; 
	public String code; 
	public Version data; //标准返回	
	public String msg;

	public String v;

}

/*
 * Reply that wraps one LBSBean as its result; it also declares Serializable, which BaseResult
 * already implements.
 */
package com.mivaro.plaza.response;

import com.mivaro.plaza.entity.LBSBean;

import java.io.Serializable;

public class LBSResult extends BaseResult implements Serializable{

	private static final long serialVersionUID = 6123868400701063458L;
	
	public LBSBean result;

}

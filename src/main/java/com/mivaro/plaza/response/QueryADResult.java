/*
 * Reply whose public result is a list of LaunchADBean entries; the list stays null until it is
 * set.
 */
package com.mivaro.plaza.response;

import com.mivaro.plaza.entity.LaunchADBean;

import java.io.Serializable;
import java.util.List;

public class QueryADResult  extends BaseResult implements Serializable {
	private static final long serialVersionUID = 3646779938866006688L;
	
	public List<LaunchADBean> result;

}

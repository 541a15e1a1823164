/*
 * Reply whose public result is a list of StoreInfo entries, null until it is set.
 */
package com.mivaro.plaza.response;

import com.mivaro.plaza.entity.StoreInfo;

import java.io.Serializable;
import java.util.List;

public class StoreListResult extends BaseResult implements Serializable{
	private static final long serialVersionUID = -5700490456815507633L;

public List<StoreInfo> result;

}

/*
 * Reply holding one StoreDetailInfo in a private result field, read and written only through
 * getResult and setResult.
 */
package com.mivaro.plaza.response;

import com.mivaro.plaza.entity.StoreDetailInfo;

import java.io.Serializable;

public class StoreDetailInfoResult  extends BaseResult implements Serializable{
	private static final long serialVersionUID = -8988527033327003041L;

	private StoreDetailInfo result;
	
	public StoreDetailInfo getResult() {
		return result;
	}
	public void setResult(StoreDetailInfo result) {
		this.result = result;
	}
}

/*
 * Reply that wraps an UnReadMsg object in its public result field.
 */
package com.mivaro.plaza.response;

import com.mivaro.plaza.entity.UnReadMsg;

public class QryMsgNumResult extends BaseResult{
	
	public UnReadMsg result;

}

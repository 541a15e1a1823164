/*
 * Reply that wraps one MyIntegral object in its public result field.
 */
package com.mivaro.plaza.response;

import com.mivaro.plaza.entity.MyIntegral;

public class QueryIntegralResult extends BaseResult {
	public MyIntegral result;
}

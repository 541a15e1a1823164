/*
 * Reply that nests a Data object and a Ret object beside its own base fields.
 */
package com.mivaro.plaza.response;

public class VerifyNumResult extends BaseResult{
	
	public Data data;
	public Ret ret;

}

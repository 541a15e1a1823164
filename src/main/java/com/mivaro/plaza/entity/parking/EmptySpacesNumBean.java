package com.mivaro.plaza.entity.parking;

/**
 * 空车位数
 */
public class EmptySpacesNumBean {

	/**
	 * A text flag, "0" or "1", not a boolean. Compare it as a string.
	 */
	public String isFree;//是否公开停车场剩余车位：0不公开、1公开
	public int free;//剩余车位
	public int total;//总车位
}

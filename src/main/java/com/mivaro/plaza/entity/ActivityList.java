/*
 * Plain holder of ten public string fields for one activity item, with no methods; counts and the
 * expiry flag are stored as text.
 */
package com.mivaro.plaza.entity;

public class ActivityList {
	
	public String title;
	
	public String url;
	
	public String activityType;
	
	public String coverImg;
	
	public String isExpire;
	
	public String regNum;
	
	public String viewNum;
	
	public String subTitle;
	
	public String startTime;
	
	public String endTime;
	
}

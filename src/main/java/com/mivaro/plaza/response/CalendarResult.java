/*
 * Reply for one calendar day: a signed flag that defaults to false, the day string and a month
 * flag.
 */
package com.mivaro.plaza.response;

public class CalendarResult extends BaseResult{
	public boolean isSign = false;
	public String day;
	public boolean isMonth;
}

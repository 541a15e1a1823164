/*
 * Holds three text values for an activity entry. Each is a public field that also has a getter and
 * setter, so code can read or write it either way and gets the same value.
 */
package com.mivaro.plaza.entity;

import java.io.Serializable;

public class Activitiesinfo implements Serializable{
	public String title;
	
	public String modeValue;
	
	public String joinModeType;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getModeValue() {
		return modeValue;
	}

	public void setModeValue(String modeValue) {
		this.modeValue = modeValue;
	}

	public String getJoinModeType() {
		return joinModeType;
	}

	public void setJoinModeType(String joinModeType) {
		this.joinModeType = joinModeType;
	}

}

/*
 * Carries an unread message count as text in one public field.
 */
package com.mivaro.plaza.entity;

public class UnReadMsg {
	
	public String msgUnReadNum;
}

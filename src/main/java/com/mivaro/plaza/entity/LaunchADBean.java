/*
 * Four public strings for a launch advert, with no logic; flag is kept as text.
 */
package com.mivaro.plaza.entity;

import java.io.Serializable;

public class LaunchADBean implements Serializable {
	private static final long serialVersionUID = -8780970473593634726L;

	public String url;

	public String alt;

	public String link;
	
	public String flag;
}

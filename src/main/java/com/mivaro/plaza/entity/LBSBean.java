/*
 * Groups a plaza's name and id with its activity items, advert images and three link strings, all
 * as public fields.
 */
package com.mivaro.plaza.entity;

import java.io.Serializable;
import java.util.List;

public class LBSBean  implements Serializable{

	private static final long serialVersionUID = -5749620555228667252L;

	
	public String plazaName;
	
	public String plazaId;
	
	public List<ActivityList> activityList;
	
	public List<PlazaAdvert> imgs;
	
	public String guideUrl;
	
	public String activityUrl;
	
	public String parkUrl;
}

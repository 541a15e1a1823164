/*
 * Keeps a single lazily created holder for a location SDK LocationClient built from the
 * application context. initLocation applies battery-saving mode, the gcj02 coordinate type, a 1000
 * ms request interval and address lookup to that client, and clear drops the holder.
 */
package com.mivaro.plaza.utils;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.mivaro.framework.application.App;

public class LocationMannager {

	private static LocationMannager instance = null;
	private LocationClient mLocationClient = null;
	private String tempcoor="gcj02";
	private LocationMannager() {
		mLocationClient = new LocationClient(App.getInstance()
				.getApplicationContext());
	}

	/**
	 * synchronized so concurrent first calls create only one instance and one LocationClient.
	 */
	public synchronized static LocationMannager getInstance() {
		if (instance == null) {
			instance = new LocationMannager();
		}
		return instance;
	}

	public void initLocation() {
		LocationClientOption	option=new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType(tempcoor);//可选，默认gcj02，设置返回的定位结果坐标系
		option.setScanSpan(1000);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
		mLocationClient.setLocOption(option);
	}
	public LocationClient getLocationClient() {
		return mLocationClient;
	}

	/**
	 * Drops the static reference so the next getInstance call builds a new manager and client.
	 */
	public void clear() {
		instance = null;
	}

}

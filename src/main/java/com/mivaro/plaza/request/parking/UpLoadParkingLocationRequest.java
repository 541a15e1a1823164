/*
 * Carries the parking-location upload. setParams stores seven strings, and the JSONRequest base
 * reads getPrefix and getAction for the URL and getPostParams for the POST body. Every value goes
 * under its own key with no emptiness check, so fields left unset are passed as null to
 * SuningNameValuePair. The class is package-private and is used through
 * UpLoadParkingLocationProcessor.
 */
package com.mivaro.plaza.request.parking;

import com.mivaro.framework.http.IHttpListener;
import com.mivaro.framework.http.JSONRequest;
import com.mivaro.framework.json.SuningNameValuePair;
import com.mivaro.plaza.config.Configs;
import com.mivaro.plaza.config.IStrutsAction;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 上传停车定点信息
 * 
 */

class UpLoadParkingLocationRequest extends JSONRequest implements IStrutsAction {

	private String parkingId;
	private String carNum;
	private String buildID;
	private String floor;
	private String locationX;
	private String locationY;
	private String poiName;

	public UpLoadParkingLocationRequest(IHttpListener listener) {
		super(listener);
	}

	/**
	 * 设置参数
	 * 
	 * @param parkingId
	 *            停车ID
	 * @param carNum
	 *            车牌号
	 * @param mBuildID
	 *            楼ID
	 * @param mFloor
	 *            楼层
	 * @param mLocationX
	 *            X坐标
	 * @param mLocationY
	 *            Y坐标
	 * @param mPoiName
	 *            Poi名称
	 */
	public void setParams(String parkingId, String carNum, String mBuildID, String mFloor,
			String mLocationX, String mLocationY, String mPoiName) {
		// The argument order must match the order of the processor's params array. All seven
		// values are plain strings, including the coordinates and floor, so no number format is
		// checked here.
		this.parkingId = parkingId;
		this.carNum = carNum;
		buildID = mBuildID;
		floor = mFloor;
		locationX = mLocationX;
		locationY = mLocationY;
		poiName = mPoiName;

	}

	// 以下是强制实现接口
	@Override
	public String getPrefix() {
		return Configs.serverUrlPrefix;
	}

	@Override
	public String getAction() {
		return "api/gw/intelliPark/setCarLocation.do";
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// Keys are case-sensitive and do not always match the field names: parkingId goes out as
		// parkId and buildID as buildId. Renaming a key changes what the server receives.
		nvps.add(new SuningNameValuePair("parkId", parkingId));
		nvps.add(new SuningNameValuePair("carNum", carNum));
		nvps.add(new SuningNameValuePair("buildId", buildID));
		nvps.add(new SuningNameValuePair("floor", floor));
		nvps.add(new SuningNameValuePair("locationX", locationX));
		nvps.add(new SuningNameValuePair("locationY", locationY));
		nvps.add(new SuningNameValuePair("poiName", poiName));
		return nvps;
	}

}

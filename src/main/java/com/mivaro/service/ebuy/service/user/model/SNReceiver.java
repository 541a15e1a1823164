/*
 * Models an order receiver: who takes the goods, the SNAddress region chain, the street detail and
 * a ready-made display string. A receiver is either a shipping address or a self-pick address, and
 * isSelfPick tells them apart solely by whether siteCode is empty. Objects come from server JSON,
 * from constructors that fill fields through updateReceiver and updateAddress, from a Parcel, or
 * from the toJSONString text via getSNReceiver. Each update path rebuilds totalAddress from the
 * region names and, where all three PD codes exist, derives jurstCode by joining them.
 */
package com.mivaro.service.ebuy.service.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.service.location.model.City;
import com.mivaro.service.ebuy.service.location.model.District;
import com.mivaro.service.ebuy.service.location.model.Province;
import com.mivaro.service.ebuy.service.location.model.SNAddress;
import com.mivaro.service.ebuy.service.location.model.Store;
import com.mivaro.service.ebuy.service.location.model.Town;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址类. 与服务器交互的类，不支持字段擅自修改
 */
public class SNReceiver implements Parcelable {

	// 默认地址
	public static final String FLAG_DEFAULT_RECEIVER = "100000000010";

	// 非默认地址
	public static final String FLAG_NON_DEFAULT_RECEIVER = "100000000020";

	/**
	 * 地址编号
	 */
	private String addressNo;
	/**
	 * 自提门店编号
	 */
	private String siteCode = "";
	/**
	 * 自提站点类型
	 */
	private String siteType = "";
	/**
	 * 地址
	 */
	private SNAddress address;
	/**
	 * 详细地址内容
	 */
	private String addressContent;
	/**
	 * 整个地址的内容---显示用
	 */
	private String totalAddress;
	/**
	 * 邮政编码
	 */
	private String postalCode;
	/**
	 * 收货人姓名
	 */
	private String receiverName;
	/**
	 * 收货人电话
	 */
	private String receiverPhone;

	/**
	 * 默认标示
	 */
	private String preferFlag;
	/**
	 * 行政区划代码,包含了市区镇信息
	 */
	private String jurstCode;

	/**
	 * Used only by getSNReceiver, which then assigns the fields directly.
	 */
	private SNReceiver() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them, so a change to one must be
	 * mirrored in the other. siteType is not in the parcel, so a restored receiver keeps its
	 * empty-string default.
	 */
	private SNReceiver(Parcel in) {
		addressNo = in.readString();
		siteCode = in.readString();
		address = in.readParcelable(SNAddress.class.getClassLoader());
		addressContent = in.readString();
		totalAddress = in.readString();
		postalCode = in.readString();
		receiverName = in.readString();
		receiverPhone = in.readString();
		preferFlag = in.readString();
		jurstCode = in.readString();
	}

	/**
	 * 自提地址构造函数.
	 * 
	 * @param receiveName
	 *            -- 收件人名
	 * @param receiverPhone
	 *            -- 收件人电话
	 * @param address
	 *            -- 地址对象
	 */
	public SNReceiver(String receiveName, String receiverPhone, SNAddress address) {

		// With a null address the object is left half-built: the names and the address stay null,
		// and only siteCode and siteType hold their empty defaults.
		if (address == null) {
			return;
		}

		// 自提地址siteCode非空
		this.addressNo = "";
		// Any non-empty siteCode makes isSelfPick return true, which is what marks this receiver
		// as self-pick.
		this.siteCode = "143000000080";
		this.siteType = "";

		updateReceiver(receiveName, receiverPhone);
		// The one-argument updateAddress builds a store-based display string and clears
		// preferFlag, postalCode and jurstCode, so this receiver reads as non-default and has no
		// postal code.
		updateAddress(address);
	}

	/**
	 * 手动构造函数.
	 * 
	 * @param receiveName
	 *            -- 收件人名
	 * @param receiverPhone
	 *            -- 收件人电话
	 * @param address
	 *            -- 地址对象
	 * @param addressContent
	 *            -- 详细地址内容
	 * @param postalCode
	 *            -- 邮政编码
	 * @param flag
	 *            -- 是否为默认地址
	 */
	public SNReceiver(String receiveName, String receiverPhone, SNAddress address, String addressContent, String postalCode, boolean flag) {

		// Same null-address early return as the self-pick constructor; here siteCode is emptied,
		// so the receiver counts as a shipping address.
		if (address == null) {
			return;
		}
		this.addressNo = "";
		this.siteCode = "";
		this.siteType = "";

		updateReceiver(receiveName, receiverPhone);
		updateAddress(address, addressContent, postalCode, flag);
	}

	/**
	 * 手动构造函数.
	 * 
	 * @param addressNo
	 *            -- 地址编号
	 * @param receiveName
	 *            -- 收件人名
	 * @param receiverPhone
	 *            -- 收件人电话
	 * @param address
	 *            -- 地址对象
	 * @param addressContent
	 *            -- 详细地址内容
	 * @param postalCode
	 *            -- 邮政编码
	 * @param flag
	 *            -- 是否为默认地址
	 */
	public SNReceiver(String addressNo, String receiveName, String receiverPhone, SNAddress address, String addressContent, String postalCode, boolean flag) {
		if (address == null) {
			return;
		}
		// Differs from the previous constructor only in taking addressNo from the caller instead
		// of leaving it empty.
		this.addressNo = addressNo;
		this.siteCode = "";
		this.siteType = "";

		updateReceiver(receiveName, receiverPhone);
		updateAddress(address, addressContent, postalCode, flag);
	}

	/**
	 * Parses a server record; missing keys become empty strings because optString is used
	 * throughout, and all region objects share one timestamp. A null record returns at once and
	 * leaves the fields null.
	 */
	public SNReceiver(JSONObject ob) {
		if (ob == null) {
			return;
		}

		addressNo = ob.optString("addressNo");
		siteCode = ob.optString("siteCode");
		siteType = ob.optString("siteType");

		long currentTime = System.currentTimeMillis();

		Province province = new Province(ob.optString("provinceName"), ob.optString("province"), ob.optString("provinceCode"), "", currentTime);
		City city = new City(province, ob.optString("cityName"), ob.optString("city"), ob.optString("cityCode"), ob.optString("cityMdm"), currentTime);
		District district = new District(city, ob.optString("districtName"), ob.optString("district"), ob.optString("districtCode"), "", currentTime);

		// An empty siteCode gives a Town-based shipping address; otherwise the same town keys are
		// loaded into a Store. For example, town name "T" and content "No.5" produce a
		// totalAddress ending in "TNo.5", since the parts are joined without separators.
		boolean isShipAddress = TextUtils.isEmpty(siteCode);
		if (isShipAddress) {// 配送地址
			Town town = new Town(district, ob.optString("townName"), ob.optString("town"), ob.optString("townCode"), "", currentTime);
			address = new SNAddress(town);
		} else {// 自提地址
			Store store = new Store(district, ob.optString("townName"), ob.optString("town"), ob.optString("townCode"), "", currentTime);
			address = new SNAddress(store);
		}

		addressContent = ob.optString("addressContent");

		// 设置总地址

		StringBuffer sb = new StringBuffer(address.getProvinceName()).append(address.getCityName()).append(address.getDistrictName()).append(isShipAddress ? address.getTownName() : address.getStoreName()).append(addressContent);

		totalAddress = sb.toString();

		receiverName = ob.optString("recipient");
		receiverPhone = ob.optString("tel");
		preferFlag = ob.optString("preferFlag");
		postalCode = ob.optString("zipCode");
		jurstCode = ob.optString("jurstCode");
		// A code is derived only when the record lacks jurstCode and the city, district and town
		// PD codes are all present; codes "A", "B" and "C" give "ABC".
		if (TextUtils.isEmpty(jurstCode) && !TextUtils.isEmpty(address.getCityPDCode()) && !TextUtils.isEmpty(address.getDistrictPDCode()) && !TextUtils.isEmpty(address.getTownPDCode())) {
			jurstCode = address.getCityPDCode() + address.getDistrictPDCode() + address.getTownPDCode();
		}
	}

	/**
	 * 更新联系方式
	 * 
	 * @param receiveName
	 *            -- 收件人
	 * @param receiverPhone
	 *            -- 收件人电话
	 */
	public void updateReceiver(String receiveName, String receiverPhone) {
		this.receiverName = receiveName;
		this.receiverPhone = receiverPhone;
	}

	/**
	 * 更新详细地址
	 * 
	 * @param addressContent
	 *            详细地址
	 */
	public void updateAddressContent(String addressContent) {
		this.addressContent = addressContent;
		if (address == null) {
			totalAddress = addressContent;
		} else {
			// Uses the town name, matching the shipping form of totalAddress built by the
			// four-argument updateAddress.
			StringBuffer sb = new StringBuffer(address.getProvinceName()).append(address.getCityName()).append(address.getDistrictName()).append(address.getTownName()).append(addressContent);
			totalAddress = sb.toString();
		}
	}

	public void updateSiteCode(String siteCode) {
		this.siteCode = siteCode;
	}

	public void updateJurstCode(String jurstCode) {
		// A null argument is ignored and the current code kept; an empty string still overwrites
		// it.
		if (jurstCode != null) {
			this.jurstCode = jurstCode;
		}
	}

	/**
	 * 根据地址设置默认标示
	 * 
	 * @param flag
	 *            -- 设置默认
	 */
	public void setDefaultReceiver(boolean flag) {
		if (flag) {
			preferFlag = SNReceiver.FLAG_DEFAULT_RECEIVER;
		} else {
			preferFlag = SNReceiver.FLAG_NON_DEFAULT_RECEIVER;
		}
	}

	/**
	 * 更新地址[配送地址]
	 * 
	 * @param address
	 *            --SNAddress
	 * @param addressContent
	 *            --详细地址
	 * @param postalCode
	 *            --邮政编码
	 * @param isDefaultReceiver
	 *            -- 是否默认
	 */
	public void updateAddress(final SNAddress address, final String addressContent, final String postalCode, final boolean isDefaultReceiver) {

		// A null address is replaced with an empty SNAddress so the name getters below can be
		// called.
		this.address = address;
		if (this.address == null) {
			this.address = new SNAddress();
		}

		this.addressContent = addressContent; // 详细地址

		StringBuffer sb = new StringBuffer(this.address.getProvinceName()).append(this.address.getCityName()).append(this.address.getDistrictName()).append(this.address.getTownName()).append(addressContent);

		totalAddress = sb.toString();
		if (isDefaultReceiver) {
			preferFlag = SNReceiver.FLAG_DEFAULT_RECEIVER;
		} else {
			preferFlag = SNReceiver.FLAG_NON_DEFAULT_RECEIVER;
		}
		this.postalCode = postalCode;
		// Clearing jurstCode first makes the emptiness test always pass, so the code is rebuilt
		// from the three PD codes whenever all of them are present and stays empty otherwise; a
		// value set earlier through updateJurstCode does not survive this call.
		this.jurstCode = "";
		if (TextUtils.isEmpty(jurstCode) && !TextUtils.isEmpty(this.address.getCityPDCode()) && !TextUtils.isEmpty(this.address.getDistrictPDCode()) && !TextUtils.isEmpty(this.address.getTownPDCode())) {
			jurstCode = this.address.getCityPDCode() + this.address.getDistrictPDCode() + this.address.getTownPDCode();
		}
	}

	/**
	 * 更新地址[自提地址]
	 * 
	 * @param address
	 *            --SNAddress
	 */
	public void updateAddress(final SNAddress address) {
		this.address = address;
		if (this.address == null) {
			this.address = new SNAddress();
		}

		// The self-pick display string ends with the store name and leaves out addressContent.
		this.totalAddress = new StringBuffer(this.address.getProvinceName()).append(this.address.getCityName()).append(this.address.getDistrictName()).append(this.address.getStoreName()).toString();

		this.preferFlag = "";
		this.postalCode = "";
		this.jurstCode = "";
	}

	/**
	 * 获取地址编号
	 * 
	 * @return
	 */
	public String getAddressNo() {
		return addressNo;
	}

	/**
	 * 获取自提门店编号
	 */
	public String getSiteCode() {
		return siteCode;
	}

	/**
	 * 获取自提站点类型
	 */
	public String getSiteType() {
		return siteType;
	}

	/**
	 * 是否为自提地址
	 */
	public boolean isSelfPick() {
		// Any non-empty siteCode counts, so updateSiteCode alone can turn a shipping receiver into
		// a self-pick one.
		return !TextUtils.isEmpty(siteCode);
	}

	/**
	 * 获取详细地址对象
	 * 
	 * @return
	 */
	public SNAddress getAddress() {
		return address;
	}

	/**
	 * 获取详细地址内容
	 */
	public String getAddressContent() {
		return addressContent;
	}

	/**
	 * 获取整段地址描述
	 */
	public String getTotalAddress() {
		return totalAddress;
	}

	/**
	 * 获取邮政编码
	 * 
	 * @return
	 */
	public String getPostalCode() {
		return postalCode;
	}

	/**
	 * 获取收货人
	 * 
	 * @return
	 */
	public String getReceiverName() {
		return receiverName;
	}

	/**
	 * 获取收货人电话
	 * 
	 * @return
	 */
	public String getReceiverPhone() {
		return receiverPhone;
	}

	/**
	 * 获取默认标示
	 * 
	 * @return
	 */
	public String getPreferFlag() {
		return preferFlag;
	}

	/**
	 * 判断是否默认地址
	 * 
	 * @return true - 默认地址; false - 非默认地址
	 */
	public boolean isDefaultReceiver() {
		// A null or empty preferFlag, as left by the self-pick path, reads as non-default.
		if (FLAG_DEFAULT_RECEIVER.equals(preferFlag)) {
			return true;
		}
		return false;
	}

	/**
	 * 不完全判断地址，地址为空时视为非法
	 */
	public boolean isIllegal() {
		if (address == null) {
			return true;
		}

		// A level counts as missing only when both its B2C and its PD code are empty, and one
		// missing level makes the address illegal; a province with only a PD code still passes.
		boolean ishouldEmptyProvince = TextUtils.isEmpty(address.getProvinceB2CCode()) && TextUtils.isEmpty(address.getProvincePDCode());
		boolean ishouldEmptyCity = TextUtils.isEmpty(address.getCityB2CCode()) && TextUtils.isEmpty(address.getCityPDCode());
		boolean ishouldEmptyrDistrict = TextUtils.isEmpty(address.getDistrictB2CCode()) && TextUtils.isEmpty(address.getDistrictPDCode());

		return ishouldEmptyProvince || ishouldEmptyCity || ishouldEmptyrDistrict ? true : false;
	}

	/**
	 * 获取行政区划代码
	 * 
	 * @return
	 */
	public String getJurstCode() {
		return jurstCode;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(addressNo);
		dest.writeString(siteCode);
		dest.writeParcelable(address, 0);
		dest.writeString(addressContent);
		dest.writeString(totalAddress);
		dest.writeString(postalCode);
		dest.writeString(receiverName);
		dest.writeString(receiverPhone);
		dest.writeString(preferFlag);
		dest.writeString(jurstCode);
	}

	public static final Parcelable.Creator<SNReceiver> CREATOR = new Parcelable.Creator<SNReceiver>() {
		@Override
		public SNReceiver createFromParcel(Parcel source) {
			return new SNReceiver(source);
		}

		@Override
		public SNReceiver[] newArray(int size) {
			return null;
		}
	};

	/**
	 * 判断地址是否相同[省市区级]
	 * 
	 * @return true - 地址相同 false - 地址不相同
	 */
	public boolean addressEquals(SNAddress address2) {
		// Illegal receivers never compare equal. Only the province, city and district B2C codes
		// are compared, so town and store are ignored; address2 must not be null, because its
		// getters are called directly.
		if (isIllegal()) {
			return false;
		}

		return address.getProvinceB2CCode().equals(address2.getProvinceB2CCode()) && address.getCityB2CCode().equals(address2.getCityB2CCode()) && address.getDistrictB2CCode().equals(address2.getDistrictB2CCode()) ? true : false;
	}

	/**
	 * 获取SNReceiver对象
	 * 
	 * @param jsonStr --
	 *            toJSONString()获取
	 * @return SNReceiver，解析失败或为空时返回null
	 */
	public static SNReceiver getSNReceiver(String jsonStr) {
		// Reads the format written by toJSONString: empty input or a JSONException gives null, and
		// an empty or missing "address" object gives a null address.
		if (TextUtils.isEmpty(jsonStr)) {
			return null;
		}
		SNReceiver receiver = null;
		try {

			receiver = new SNReceiver();

			JSONObject jsonobj = new JSONObject(jsonStr);
			receiver.addressNo = jsonobj.optString("addressNo");
			// siteType is not part of this format, so it keeps its empty-string default.
			receiver.siteCode = jsonobj.optString("siteCode");
			receiver.addressContent = jsonobj.optString("addressContent");
			receiver.totalAddress = jsonobj.optString("totalAddress");
			receiver.postalCode = jsonobj.optString("postalCode");
			receiver.receiverName = jsonobj.optString("receiverName");
			receiver.receiverPhone = jsonobj.optString("receiverPhone");
			receiver.preferFlag = jsonobj.optString("preferFlag");
			receiver.jurstCode = jsonobj.optString("jurstCode");

			JSONObject addressOb = jsonobj.optJSONObject("address");

			if (addressOb == null || addressOb.length() == 0) {

				receiver.address = null;
			} else {
				receiver.address = SNAddress.getSNAddress(addressOb);

			}

		} catch (JSONException e) {
			SuningLog.e("SNReceiver getSNReceiver", e);
			return null;

		}
		return receiver;

	} // END [getSNReceiver]

	/**
	 * A null address is written as an empty object, which getSNReceiver maps back to null; if a
	 * put fails, the error is logged and an empty string is returned.
	 */
	public String toJSONString() {
		try {

			JSONObject jsonobj = new JSONObject();
			jsonobj.put("addressNo", addressNo);
			jsonobj.put("siteCode", siteCode);
			jsonobj.put("addressContent", addressContent);
			jsonobj.put("totalAddress", totalAddress);
			jsonobj.put("postalCode", postalCode);
			jsonobj.put("receiverName", receiverName);
			jsonobj.put("receiverPhone", receiverPhone);
			jsonobj.put("preferFlag", preferFlag);
			jsonobj.put("jurstCode", jurstCode);

			if (address == null) {
				jsonobj.put("address", new JSONObject());
			} else {
				jsonobj.put("address", address.toJSON());
			}

			return jsonobj.toString();

		} catch (JSONException e) {

			SuningLog.e("SNAddress toJSONString", e);
		}

		return "";
	}

} // END [class SNReceiver]

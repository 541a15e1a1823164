package com.mivaro.plaza.entity.parking;

import com.mivaro.plaza.response.BaseResult;

import java.io.Serializable;

/**
 * 停车场详情提示信息
 */
public class ParkingLotInfoBean extends BaseResult implements Serializable {

	/**
	 * Extends BaseResult, so the same object carries isSuccess, errorCode and errorMsg alongside
	 * park and merchant.
	 */
	public ParkingInfo park;
	public Merchant merchant;

	/**
	 * These inner classes are not static. Each instance therefore belongs to an enclosing
	 * ParkingLotInfoBean.
	 */
	public class ParkingInfo implements Serializable {

		public String id;
        public String parkCode;//停车厂code
        public String parkName;//停车厂名称
        public String provinceCode;//省份code
        public String provinceName;//省份名称
        public String cityCode;//城市code
        public String cityName;//城市名称
        public String parkConverPath;//停车厂照片资源
        public String ecoType;//生态圈类型：01新零售、02广场、03其他
        public String isFee;//是否收费 0是收费、1否
        public String feeType;//收费类型
        public double feeAmount;//收费金额
        public double dayQuotaAmount;//定额金额
        public String companyNo;//公司编号
        public String companyName;//公司名称
        public String parkType;//公开停车场(停车宝生活)非公开停车场（停车宝生活）
        public int freeParkingTime;// 0-否 1-是
        public String feeExplain;//收费说明
        public String property;//楼盘性质：购物中心、写字楼
        public String projectName;//项目名称
        public String projectNo;//项目编号
        public String businessEntity;//运营实体
        public String integralBodyType;//积分主体类型
        public String integralBodyCode;//积分主体code
        public String jfPaySwitch;//是否使用积分支付（0否、1是）
        public String navigationCode;//高德导航code
        public String navigationMethod;//导航的方式：01自身平台导航、02高德、03百度、04腾讯
        public String remark;//备注
        public String state;//状态
        public String createTime;//创建时间
        public String lastTime;//最后一次操作时间
        public String createId;//创建用户id
        public String createName;//创建用户
        public String operatorId;//操作人id
        public String operatorName;//操作人

	}

	public class Merchant implements Serializable {

		/**
		 * A whole-number balance of parking coins.
		 */
		public int balance;//停车币余额
		public String id;
		public String parkId;//停车场id
		public String parkName;//停车场名称
		public String name;//商家名称
		/**
		 * Inverted coding, the same as isFee: "0" means yes here. A test against "1" would read it
		 * backwards.
		 */
		public String isPlaza;//是否我们的商家 0-是、1-否
		public String state;//状态
		public String createTime;//创建时间
		public String lastTime;//最后一次修改时间
		public String createId;
		public String createName;
		public String operatorId;
		public String operatorName;
	}
}

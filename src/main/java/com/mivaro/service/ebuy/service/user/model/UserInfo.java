/*
 * Holds a signed-in member's profile, filled once from a server JSON record and then read through
 * public fields. The constructor branches on the "memeberType" value: "person" and "company"
 * records are read from their "memberBaseInfo" object under different keys, and any other type
 * leaves every field at its declared default. Along the way, status codes are reduced to "1" or
 * "0", the gender code becomes a Chinese label, custNum is saved to shared preferences under
 * "logonCustnum", and an avatar URL is assembled from the head-picture fields and the build
 * environment.
 */
package com.mivaro.service.ebuy.service.user.model;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.utils.SNEncryptionUtil;

import org.json.JSONObject;

/**
 * 用户信息类. 字段由服务器获取，不可修改
 */
public class UserInfo {

	/**
	 * Member level codes; none of them is compared inside this class.
	 */
	public interface CustLevel {
		/** 会员等级是1星：V1 */
		public static final String V1 = "161000000110";
		/** 会员等级是2星：V2 */
		public static final String V2 = "161000000120";
		/** 会员等级是3星：V3 */
		public static final String V3 = "161000000130";
		/** 会员等级是4星：V4 */
		public static final String V4 = "161000000140";
		/** 会员等级：V0 */
		public static final String V0 = "161000000100";
	}

	/**
	 * Of these states only VERFIED is checked by the constructor, and every other value maps to
	 * "0"; the email states are handled the same way.
	 */
	public interface PhoneSate {
		/** 手机已验证 */
		public static final String VERFIED = "173000000020";
		/** 手机未验证 */
		public static final String UNVERFY = "173000000010";
		/** 手机未输入 */
		public static final String UNINPUT = "173000000000";
		/**其他 */
		public static final String OTHER = "125099999998";
		/**错误 */
		public static final String ERROR = "125099999999";
	}
	
	public interface EmailSate {
		/** 已验证 */
		public static final String VERFIED = "125000000020";
		/** 未验证 */
		public static final String UNVERFY = "125000000010";
		/** 未输入 */
		public static final String UNINPUT = "125000000000";
		/** 其他 */
		public static final String OTHER = "125099999998";
		/** 错误 */
		public static final String ERROR = "125099999999";
	}

	/**
	 * For person records, userName is also copied into partName and logonIdTM; for company
	 * records, both userName and partName hold orgPartyName.
	 */
	public String userName;

	public String partName;

	public String nickName;

	/**
	 * 手机号码
	 */
	public String mobileNum;

	/**
	 * 账户积分
	 */
	public String cloudDiamond = "";

	/**
	 * 余额
	 */
	public String yfbBalance = "";

	/**
	 * 生日
	 */

	public String birthday = "";

	/**
	 * 和易付账户是否绑定 true 绑定，false 没有绑定
	 */
	public boolean eppBindStat = false;

	/**
	 * 易付实名认证状态 true 已认证，false 未认证
	 */
	public boolean eppRealNameStat = false;

	/**
	 * 判断是否是付费会员 true 是，false 否
	 */
	public boolean payMember = false;
	
	/**
	 *身份证验证状态 1表示已验证       0表示未验证
	 */
	public String certValidStat = "";
	
	/**
	 *一般纳税人验证状态  1表示已验证       0表示未验证
	 */
	public String vatQlfctStat = "";
	/**
	 * Filled only for company records.
	 */
	public String bindMobileNum = "";
	/**
	 * 是否可修改生日
	 */
	public boolean canModifyBirthday = false;
	
	/**
	 * 易付宝账户认证状态
	 */
	public String eppAuthStat = "";
	
	/**
	 * 累计派单
	 */
	public int useCount = 0;
	
	/**
	 * 佣金收入
	 */
	public String inCome = "0";
	public boolean isPayMember() {
		return payMember;
	}

	public void setEppBindState(boolean auth) {
		this.eppBindStat = auth;
	}

	public boolean getEppBindState() {
		return eppBindStat;
	}


	/**
	 * 手机号码状态
	 */
	public String mobileNumStat;

	/**
	 * 易付实名认证状态 true 是，false 否
	 */
	public boolean getEppRealNameState() {
		return eppRealNameStat;
	}

	/**
	 * 邮箱
	 */
	public String email;

	/**
	 * 邮箱验证状态
	 */
	public String bindEmailVerifyStat;

	public void setEppRealNameStat(boolean eppRealNameStat) {
		this.eppRealNameStat = eppRealNameStat;
	}

	/**
	 * Set only for person records and copied as received, with no code conversion.
	 */
	public String eppActiveStat;
	/**
	 * 客户号
	 */
	public String custNum;

	/**
	 * 用户Id，同客户号
	 */
	public String userId;

	/**
	 * 用户级别
	 */
	public String custLevelNum;

	/**
	 * 用户级别中文名称
	 */
	public String custLevelCN;

	/**
	 * 登录Id
	 */
	public String logonId;

	/**
	 * 登录ID
	 */
	public String logonIdTM;

	/**
	 * 性别
	 */
	public String gender;

	/**
	 * 用户类型：0 -个人--1 企业
	 */
	public String orgUserType;

	/**
	 * 用户头像
	 */
	public String headImageUrl;

	/**
	 * json must not be null, because it is read immediately. If "memberBaseInfo" is missing, a
	 * person record sets nothing, and a company record sets only nickName, which it reads from the
	 * top level.
	 */
	public UserInfo(JSONObject json, String eppLogonId) {
		String josnType = json.optString("memeberType");

		JSONObject jsonData;
		if ("person".equals(josnType)) {
			jsonData = json.optJSONObject("memberBaseInfo");
			if (jsonData != null) {
				userName = jsonData.optString("userName");
				partName = userName;
				nickName = jsonData.optString("nick");
				mobileNum = jsonData.optString("mobile");
				mobileNumStat = jsonData.optString("mobileStat");
				// PhoneSate.VERFIED becomes "1"; an empty, unknown or other status becomes "0".
				if (PhoneSate.VERFIED.equals(mobileNumStat)) {//已验证
					mobileNumStat = "1";
				} else {
					mobileNumStat = "0";
				}
				email = jsonData.optString("email"); 
				bindEmailVerifyStat = jsonData.optString("emailStat");
				if (EmailSate.VERFIED.equals(bindEmailVerifyStat)) {
					bindEmailVerifyStat = "1";
				} else {
					bindEmailVerifyStat = "0";
				}
				eppActiveStat = jsonData.optString("eppActiveStat");
				custNum = jsonData.optString("custNum");
				userId = custNum;

				// Written even when empty, since optString yields an empty string for a missing
				// custNum.
				SuningSP.getInstance().putPreferencesVal("logonCustnum", custNum);
				
				custLevelNum = jsonData.optString("custLevel");
				// The level code and the level label come from the keys custLevel and custLevelNum
				// respectively.
				custLevelCN = jsonData.optString("custLevelNum");
				// A null or empty eppLogonId leaves logonId as an empty string rather than null.
				if (TextUtils.isEmpty(eppLogonId)) {
					logonId = "";
				} else {
					logonId = eppLogonId;
				}

				logonIdTM = userName;
				gender = jsonData.optString("gender");
				gender = parserGender(gender);
				birthday = jsonData.optString("birthDay");
				
				orgUserType = "0";
				headImageUrl = getHeaderImagerUrl(jsonData, josnType);

				String flag = jsonData.optString("paidFlag");
				// Only the exact string "true" marks a paying member; "TRUE" or "1" do not.
				if (!TextUtils.isEmpty(flag) && "true".equals(flag)) {
					payMember = true;
				} else {
					payMember = false;
				}
				// Without the key the flag stays false; with it, only "true" allows birthday
				// edits.
				String isBirthCanUpd = jsonData.has("isBirthCanUpd") ? jsonData.optString("isBirthCanUpd") : "";
				canModifyBirthday = "true".equals(isBirthCanUpd);
				eppAuthStat = jsonData.optString("eppAuthStat");
				useCount = jsonData.optInt("useCount");
				// optString returns an empty string for a missing key, so a record without
				// yesterdayIncome replaces the "0" default with ""; useCount falls back to 0 in
				// the same case.
				inCome = jsonData.optString("yesterdayIncome");
				SuningLog.i("userInfo.getHeaderImageUrl " + headImageUrl);
			}
		} else if ("company".equals(josnType)) {
			nickName = json.optString("nickName");
			jsonData = json.optJSONObject("memberBaseInfo");
			if (jsonData != null) {
				userName = jsonData.optString("orgPartyName");
				partName = jsonData.optString("orgPartyName");
				mobileNum = jsonData.optString("cntctMobileNum");// 手机号
				orgUserType = "1";
				custNum = jsonData.optString("custNum");
				bindMobileNum = jsonData.optString("bindMobileNum");
				// Company records carry the mobile status under the key "mobileStast"; the "1" or
				// "0" mapping matches the person branch.
				mobileNumStat = jsonData.optString("mobileStast");
				if (PhoneSate.VERFIED.equals(mobileNumStat)) {// 已验证
					mobileNumStat = "1";
				} else {
					mobileNumStat = "0";
				}

				certValidStat = jsonData.optString("certValidStat");
				// Certification is compared against the literal text "已认证" rather than a code, so
				// anything else, including an empty value, becomes "0".
				if ("已认证".equals(certValidStat)) {// 已验证
					certValidStat = "1";
				} else {
					certValidStat = "0";
				}

				vatQlfctStat = jsonData.optString("vatQlfctStat");
				if ("已认证".equals(vatQlfctStat)) {// 已验证
					vatQlfctStat = "1";
				} else {
					vatQlfctStat = "0";
				}

				// common
				useCount = jsonData.optInt("useCount");
				inCome = jsonData.optString("yesterdayIncome");

				SuningSP.getInstance().putPreferencesVal("logonCustnum", custNum);
				headImageUrl = getHeaderImagerUrl(jsonData, josnType);
				SuningLog.i("userInfo.getHeaderImageUrl " + headImageUrl);
			}
		}
	}

	/**
	 * Maps the server gender codes to display labels; an empty or unrecognised code gives an empty
	 * string.
	 */
	private String parserGender(String gender) {
		if ("124000000000".equals(gender)) { // 尚未填写
			return "未输入";
		} else if ("124000000010".equals(gender)) { // 男
			return "男";
		} else if ("124000000020".equals(gender)) { // 女
			return "女";
		} else if ("124000000030".equals(gender)) { // 保密
			return "保密";
		} else if ("124099999998".equals(gender)) { // 其他
			return "其它";
		} else if ("124099999999".equals(gender)) { // 错误
			return "错误";
		}
		return "";
	}

	/**
	 * Lists only identity and status fields; email, birthday, balances and the avatar URL are left
	 * out.
	 */
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("userName : ");
		buffer.append(userName);
		buffer.append('\n');
		buffer.append("partName : ");
		buffer.append(partName);
		buffer.append('\n');
		buffer.append("nickName : ");
		buffer.append(nickName);
		buffer.append('\n');
		buffer.append("mobileNum : ");
		buffer.append(mobileNum);
		buffer.append('\n');
		buffer.append("mobileNumStat : ");
		buffer.append(mobileNumStat);
		buffer.append('\n');
		buffer.append("bindEmailVerifyStat : ");
		buffer.append(bindEmailVerifyStat);
		buffer.append('\n');

		buffer.append("eppActiveStat : ");
		buffer.append(eppActiveStat);
		buffer.append('\n');
		buffer.append("custNum : ");
		buffer.append(custNum);
		buffer.append('\n');
		buffer.append("userId : ");
		buffer.append(userId);
		buffer.append('\n');
		buffer.append("custLevelNum : ");
		buffer.append(custLevelNum);
		buffer.append('\n');
		buffer.append("custLevelCN : ");
		buffer.append(custLevelCN);
		buffer.append('\n');
		buffer.append("logonId : ");
		buffer.append(logonId);
		buffer.append('\n');
		buffer.append("gender : ");
		buffer.append(gender);
		return buffer.toString();
	}

	/**
	 * @return String() 返回头像的url
	 *          字段说明：
	 *          sysHeadPicFlag 用户在“100000000010”选择的是系统图片，“100000000020” 上传了照片
	 *          sysHeadPicNum 当头像为系统图片时，代表图片编号
	 *       当上传照片时则是头像版本号
	 */
	private String getHeaderImagerUrl(JSONObject jsonData, String josnType) {
		// Each value defaults to an empty string when its key is absent; custNum is read again
		// from the record, not taken from the field.
		String sysHeadPicFlag = "";
		String sysHeadPicNum = "";
		String custNum = "";
		if (jsonData.has("sysHeadPicFlag")) {
			sysHeadPicFlag = jsonData.optString("sysHeadPicFlag");
		}
		if (jsonData.has("sysHeadPicNum")) {
			sysHeadPicNum = jsonData.optString("sysHeadPicNum");
		}
		if (jsonData.has("custNum")) {
			custNum = jsonData.optString("custNum");
		}
		String url = generateHeadPic(sysHeadPicFlag, sysHeadPicNum, custNum, josnType);
		return url;
	}

	/**
	 * sysHeadPicFlag 用户在“100000000010”选择的是系统图片，“100000000020” 上传了照片 sysHeadPicNum
	 * 当头像为系统图片时，代表图片编号，当上传照片时则是头像版本号
	 * josnType 用户类型
	 * 
	 * @param sysHeadPicFlag
	 * @param sysHeadPicNum
	 * @param custNum
	 * @param josnType
	 * @return 头像的url，custNum为空时返回null
	 */
	private String generateHeadPic(String sysHeadPicFlag, String sysHeadPicNum, String custNum, String josnType) {
		StringBuilder headPicBuild;
		String url = null;
		// An empty custNum yields null, so headImageUrl can end up null.
		if (TextUtils.isEmpty(custNum)) {
			return url;
		}
		headPicBuild = new StringBuilder();
		// "prd" in any letter case selects the production image host; every other environment
		// value selects the pre-production one.
		if ("prd".equalsIgnoreCase(SuningUrl.ENVIRONMENT)) {
			// 正式环境
			headPicBuild.append("http://image.shop.example/");
		} else {
			// 准生产或者测试环境
			headPicBuild.append("http://uimgpre.shop.example/");
		}
		headPicBuild.append("uimg/cmf/cust_headpic/");
		// An uploaded picture is addressed by the MD5 of custNum plus a fixed suffix, with the
		// version as a query value. A person with version "3" gets host + "uimg/cmf/cust_headpic/"
		// + hash + "_00_120x120.jpg?v=3", while a company gets the 100x100 size.
		if (SysHeadPicFlag.UPLOAD.equals(sysHeadPicFlag)) {
			// 上传头像
			headPicBuild.append(SNEncryptionUtil.getMD5Str(custNum + "HEAD_PIC_SALT_PLACEHOLDER"));
			if ("person".equals(josnType)) {
				headPicBuild.append("_00_120x120.jpg?");
			} else {
				headPicBuild.append("_00_100x100.jpg?");
			}
			headPicBuild.append("v=" + sysHeadPicNum);
		} else if (SysHeadPicFlag.SYSTEM.equals(sysHeadPicFlag)) {
			// 使用系统头像
			headPicBuild.append("0000000000_");
			// A system picture is named by its number, and its size is 120x120 for both member
			// types.
			headPicBuild.append(sysHeadPicNum);
			headPicBuild.append("_120x120.jpg");
		} else {
			// 从来没有上传过头像的情况
			if ("person".equals(josnType)) {
				// With no recognised flag, a person gets system picture number DEFAULT.
				headPicBuild.append("0000000000_");
				headPicBuild.append(SysHeadPicNum.DEFAULT);
				headPicBuild.append("_120x120.jpg");
			} else {
				// 企业用户默认头像
				headPicBuild = new StringBuilder();
				// A company without a recognised flag discards the image host and uses a fixed
				// enterprise image on a resource host chosen for "prd", "pre" or any other
				// environment.
				if ("prd".equalsIgnoreCase(SuningUrl.ENVIRONMENT)) {
					headPicBuild.append("http://res.shop.example/");
				} else if ("pre".equalsIgnoreCase(SuningUrl.ENVIRONMENT)) {
					headPicBuild.append("http://preres.shop.example/");
				} else {
					headPicBuild.append("http://sitres.shop.example/");
				}
				headPicBuild.append("project/msIndex/enterprise/css/images/sysheadpic");
				headPicBuild.append("_120x120.jpg");
			}
		}

		return headPicBuild.toString();
	}

	/**
	 * 用户在 “100000000010”选择的是系统图片，“100000000020” 上传了照片
	 */
	private interface SysHeadPicFlag {
		// 选择系统头像
		public static final String SYSTEM = "100000000010";
		// 上传头像
		public static final String UPLOAD = "100000000020";
	}

	/**
	 * 默认头像编号
	 */
	private interface SysHeadPicNum {
		public static final String DEFAULT = "01";
	}
}

package com.mivaro.plaza.config;

/**
 * Struts Action 地址
 */
public interface IStrutsAction {

	/**
	 * 请求是否要需要验证码
	 */
	String HTTP_ACTION_NEED_VERIFYCODE = "/ids/needVerifyCode";

	/**
	 * 登陆
	 */
	String HTTP_ACTION_LOGIN = "/ids/login";

	/**
	 * 登出
	 */
	String HTTP_ACTION_LOGOUT = "/ids/logout";

	/**
	 * 获取全部广场列表
	 */
	String HTTP_ACTION_GET_ALL_SQUARE_LIST = "api/pt/index/queryAllPlaza.do";

	/**
	 * 请求验证码
	 */
	String HTTP_ACTION_NEED_PIC_CODE = "app/checkshow.do";

	/** 消息list **/
	String HTTP_ACTION_MSG_QUERY_LIST = "api/gw/push/getMessageList.do";

	/** 消息更新状态 **/
	String HTTP_ACTION_MSG_UPDATE_STATUS = "api/gw/push/updateMsgRead.do";

	/** 消息删除 **/
	String HTTP_ACTION_MSG_DELETE = "api/gw/push/deleteMsg.do";

	/**
	 * 获取生活圈信息
	 */
	String HTTP_ACTION_GET_SQUARE_INFO = "api/pt/plaza/queryPlazaById.do";

	/**
	 * 获取用户信息
	 */
	String HTTP_ACTION_GET_PERSONAL_INFO = "api/gw/member/queryInfo.do";

	/**
	 * 修改用户个人信息
	 */
	String HTTP_ACTION_MODIFY_PERSONAL_INFO = "api/gw/member/modifyInfo.do";

	/**
	 * 用户积分明细
	 */
	String HTTP_ACTION_GET_INTEGRAL_DETAIL = "api/gw/member/queryPointList.do";

	/**
	 * 用户签到
	 */
	String HTTP_ACTION_QUERY_SIGN = "api/gw/sign/querySign.do";

	/**
	 * 用户领取签到奖励
	 */
	String HTTP_ACTION_RECEIVE_AWARD = "api/gw/sign/receiveAward.do";

	/**
	 * 查询首页数据
	 */
	String HTTP_ACTION_QUERY_HOME_PAGE_INFO = "api/pt/index/queryAll.do";

	/**
	 * 用户积分查询
	 */
	String HTTP_ACTION_QUERY_MY_INTEGRAL = "api/gw/member/queryPointTotal.do";

	/**
	 * LBS定位
	 */
	String HTTP_ACTION_LBS_LOCATION = "api/pt/index/location.do";

	/**
	 * 查询开屏广告
	 */
	String HTTP_ACTION_QUERY_AD_LIST = "api/pt/index/queryAdList.do";

	/**
	 * 重发验证码
	 */
	String HTTP_ACTION_REGET_VERTIFY_CODE = "app/sendandchecknew.do";

	/**
	 * 验证码发送
	 */
	String HTTP_ACTION_VERTIFY_NUM_SEND_CODE = "app/sendandchecknew.do";

	/**
	 * 验证码验证
	 */
	String HTTP_ACTION_VERTIFY_SMS_CODE = "app/valcode.do";

	/**
	 * 注册线上账号
	 */
	String HTTP_ACTION_REGISTE_ONLINE_ACCOUNT = "app/registernew.do";

	/**
	 * 注册赠送红包
	 */
	String HTTP_ACTION_SEND_NEW_MEMBER_RED_BAG = "api/gw/account/sendNewGift.do";
	/**
	 * 注册线上线下账号
	 */
	String HTTP_ACTION_REGISTE_ONLINE_AND_OFFLINE_ACCOUNT = "api/pt/account/register.do";

	/**
	 * 用户问题建议
	 */
	String HTTP_ACTION_PROBLEM_AND_ADVICE = "api/gw/member/feedback.do";

	/**
	 * 检查最新版本
	 */
	String HTTP_ACTION_CHECK_VERSION = "mts-web/channelpack/queryClientPackNewB%1$s.html";

	/**
	 * 删除消息
	 */
	@Deprecated
	String HTTP_ACTION_DELETE_MSG = "api/gw/message/deleteMsg.do";

	/**
	 * 查询未读消息数量
	 */
	String HTTP_ACTION_REQUEST_MSG_NUM = "api/gw/message/queryUnReadMessageNum.do";

	/**
	 * 查询消息列表
	 */
	@Deprecated
	String HTTP_ACTION_REQUEST_MSG_LIST = "api/gw/message/queryMessageList.do";

	/**
	 * 获取运营信息列表数据
	 */
	String HTTP_ACTION_QUERY_BROADCAST_MESSAGE = "api/gw/message/queryBroadcastMessage.do";

	/**
	 * 获取排队列表
	 */
	String HTTP_ACTION_QUERY_STORE_QUEUE_LIST = "api/gw/takeNumber/listShop.do";

	/**
	 * 查询门店详情
	 */
	String HTTP_ACTION_QUERY_STORE_DETAIL = "api/gw/takeNumber/shopDetail.do";

	/**
	 * 查询我的门店列表
	 */
	String HTTP_ACTION_QUERY_MY_QUEUED_LIST = "api/gw/takeNumber/myQueueList.do";

	/**
	 * 获取的queueno
	 */
	String HTTP_ACTION_TAKE_QUEUE_NO = "api/gw/takeNumber/joinQueue.do";

	/**
	 * 取消排队号
	 */
	String HTTP_ACTION_CANCLE_TAKE_QUEUE_NO = "api/gw/takeNumber/cancelQueue.do";

	/**
	 * 上传devicetoken
	 */
	String HTTP_ACTION_UPLOAD_DEVICE_TOKEN = "api/gw/push/uploadDevInfo.do";

	/**
	 * 查询可用停车券
	 */
	String HTTP_ACTION_PARK_COUPONS ="api/gw/intelliPark/getUseCouponList.do";

	/**赠送优惠券**/
	String HTTP_ACTION_PRESENT_COUPON ="api/gw/coupon/modifyCouponInfo.do";

	/**交易记录查询**/
	String HTTP_ACTION_QUERY_SHOPPING_RECORD ="api/gw/myOrder/orderList.do";

	/**交易详情查询**/
	String HTTP_ACTION_QUERY_SHOPPING_DETAIL ="api/gw/myOrder/orderInfo.do";

	/**
	 * 获取的高风险账号
	 */
	String HIGHRISK_ACCOUNT = "highrisk/getinfo_0.do?ticket=";

	/**
	 * 获取恶意注册账号
	 */
	String MALICIOUS_REG_ACCOUNT = "maliciousreg/getinfo_0.do?ticket=";

	/** 查询车辆缴费信息 **/
	String  HTTP_ACTION_PARKING_INFO ="api/gw/intelliPark/searchCarPay.do";

	/** 广场活动页 **/
	String  URL_PLAZA_ACTIVITY ="/activity/underway.htm";

	/** 积分好礼 **/
	String  URL_JIFENHAOLI ="/scdc-web/app_index.htm";

	/** 领取卡券 **/
	String  URL_LINGQUAN ="/pfs-web/activity/couponList.htm";

	/** 跳转到停车主页**/
	String  URL_PARK ="/pfs-web/newpark/home.htm";

	/**
	 * 查询附近停车场
	 */
	String  HTTP_ACTION_PARKING_LOT_INFO ="api/gw/intelliPark/getParkAndMerchant.do";

	/**
	 * 查询空车位数量
	 */
	String  HTTP_ACTION_EMPTY_SPACES_NUM ="api/gw/intelliPark/getSurplusCarportNum.do";

	/**
	 * 查询停车计费标准
	 */
	String  HTTP_ACTION_PARK_CHARGES ="api/gw/intelliPark/getFeeRuleByParkId.do";

	/**
	 * 创建订单信息
	 */
	String  HTTP_ACTION_CREATE_ORDER ="api/gw/intelliPark/createOrder.do";

	/**
	 * 支付订单
	 */
	String  HTTP_ACTION_PAY_ORDER ="api/gw/intelliPark/pay.do";

	/**
	 * 继续支付订单
	 */
	String  HTTP_ACTION_PAY_CONTINUE ="api/gw/intelliPark/continuePayGetOrder.do";

	/**
	 * 关闭订单
	 */
	String  HTTP_ACTION_CLOSE_ORDER ="api/gw/intelliPark/closeOrder.do";

	/**
	 * 查询会员综合积分
	 */
	String  HTTP_ACTION_MEMBER_INTEGRAL ="api/gw/intelliPark/queryBalance.do";

	/**我的次数*/
	String  HTTP_ACTION_QUERY_MY_COUNT_ = "api/gw/intelliPark/getMyCounts.do";

	/**我的停车券列表*/
	String  HTTP_ACTION_REQUEST_PARK_COUPON_LIST = "/api/gw/intelliPark/myParkCoupons.do";

	/**抢购权信息列表*/
	String  HTTP_ACTION_QUERY_PANIC_BUYING_INFO = "api/gw/plaza/orderList.do";

	/**上传车位信息*/
	String UPLOAD_PARKING_LOCATION = "api/gw/intelliPark/setCarLocation.do";

	/**
	 * 查询停车券详情
	 */
	String  HTTP_ACTION_REQUEST_PARK_COUPON_DETAIL ="api/gw/intelliPark/getParkCouponDetail.do";

	/**
	 * 我的次数支付开关
	 */
	String  HTTP_ACTION_PAY_SWITCHES ="api/gw/intelliPark/queryJfSwitch.do";

	/**
	 * 查询用户优惠券列表
	 */
	String HTTP_ACTION_REQUEST_COUPON_LIST = "api/gw/coupon/queryMyCoupons.do";

	/**
	 * 查询用户优惠券详情
	 */
	String HTTP_ACTION_REQUEST_COUPON_DETAIL = "api/gw/coupon/queryCouponsDetail.do";

}

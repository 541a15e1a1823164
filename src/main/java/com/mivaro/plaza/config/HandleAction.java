package com.mivaro.plaza.config;

/**
 * Handler消息Action常量
 *
 */
public class HandleAction {

    /**
     * 基数数值
     */
    public static final int BASE_INIT_NUM =256;

    /**
     * action跨度
     */
    public static final int GAP = 256;

    /**
     * 网络请求
     */
    public static final class HttpType {

        /**
         * Http请求Action的初始基数值
         */
        public static final int HTTP_BASE_NUM = BASE_INIT_NUM + GAP * 2;

        /**
         * 用户登陆成功
         */
        public static final int LOGIN_SUCCESS = HTTP_BASE_NUM + 1;

        /**
         * 用户登陆失败
         */
        public static final int LOGIN_FAIL = HTTP_BASE_NUM + GAP - 254;

        /**
         * 请求验证码成功
         */
        public static final int REQUEST_VERTIFY_CODE_SUCCESS = HTTP_BASE_NUM + GAP - 253;

        /**
         * 请求验证码失败
         */
        public static final int REQUEST_VERTIFY_CODE_FAIL = HTTP_BASE_NUM + GAP - 252;

        /**
         * 验证码发送成功
         */
        public static final int REQUEST_VERTIFY_NUM_SEND_CODE_SUCCESS = HTTP_BASE_NUM + GAP - 251;

        /**
         * 验证码发送失败
         */
        public static final int REQUEST_VERTIFY_NUM_SEND_CODE_FAIL = HTTP_BASE_NUM + GAP - 250;

        /**
         * 重获验证码成功
         */
        public static final int REQUEST_RESEND_VERTIFY_CODE_SUCCESS = HTTP_BASE_NUM + GAP - 249;

        /**
         * 重获验证码失败
         */
        public static final int REQUEST_RESEND_VERTIFY_CODE_FAIL = HTTP_BASE_NUM + GAP - 248;

        /**
         * 验证码验证成功
         */
        public static final int REQUEST_VERTIFY_SMS_CODE_SUCCESS = HTTP_BASE_NUM + GAP - 247;

        /**
         * 验证码验证失败
         */
        public static final int REQUEST_VERTIFY_SMS_CODE_FAIL = HTTP_BASE_NUM + GAP - 246;

        /**
         * openapi注册线上账号成功
         */
        public static final int REQUEST_REGISTE_ONLINE_ACCOUNT_SUCCESS = HTTP_BASE_NUM + GAP - 245;

        /**
         * openapi注册线上账号失败
         */
        public static final int REQUEST_REGISTE_ONLINE_ACCOUNT_FAIL = HTTP_BASE_NUM + GAP - 244;

        /**
         * 请求优惠卡券列表成功
         * */
        public static final int REQUEST_COUPON_LIST_SUCCESS = HTTP_BASE_NUM + GAP - 243;

        /**
         * 请求优惠卡券列表失败
         * */
        public static final int REQUEST_COUPON_LIST_FAIL = HTTP_BASE_NUM + GAP - 242;

        /**
         * 用户问题与建议提交成功
         * */
        public static final int REQUEST_PROBLEM_AND_ADVICE_SUCCESS = HTTP_BASE_NUM + GAP - 241;

        /**
         * 问题与建议提交失败
         */
        public static final int REQUEST_PROBLEM_AND_ADVICE_FAIL = HTTP_BASE_NUM + GAP - 240;

        /**
         * 检查最新版本成功
         * */
        public static final int REQUEST_VERSION_CHECK_SUCCESS = HTTP_BASE_NUM + GAP - 239;

        /**
         * 检查最新版本失败
         */
        public static final int REQUEST_VERSION_CHECK_FAIL = HTTP_BASE_NUM + GAP - 238;

        /**
         * 请求未读消息数量成功
         * */
        public static final int REQUEST_UNREAD_MSG_NUM_SUCCESS = HTTP_BASE_NUM + GAP - 237;

        /**
         * 请求未读消息数量失败
         * */
        public static final int REQUEST_UNREAD_MSG_NUM_FAIL = HTTP_BASE_NUM + GAP - 236;

        /**
         * 获取消息列表成功
         */
        @Deprecated
        public static final int REQUEST_UNREAD_MSG_LIST_SUCCESS = HTTP_BASE_NUM + GAP - 235;

        /**
         * 获取未读消息失败
         */
        @Deprecated
        public static final int REQUEST_UNREAD_MSG_LIST_FAIL = HTTP_BASE_NUM + GAP - 234;

        /**
         * 删除消息成功
         */
        @Deprecated
        public static final int DELETE_MSG_SUCCESS = HTTP_BASE_NUM + GAP - 233;

        /**
         * 删除消息失败
         */
        @Deprecated
        public static final int DELETE_MSG_FAIL = HTTP_BASE_NUM + GAP - 232;

        /**
         * 获取生活圈信息成功
         */
        public static final int REQUEST_SQUARE_INFO_SUCCESS = HTTP_BASE_NUM + GAP - 231;

        /**
         * 获取生活圈信息失败
         */
        public static final int REQUEST_SQUARE_INFO_FAIL = HTTP_BASE_NUM + GAP - 230;

        /**
         * 获取用户详细信息成功
         */
        public static final int REQUEST_PERSONAL_INFO_SUCCESS = HTTP_BASE_NUM + GAP - 229;

        /**
         * 获取用户详细信息失败
         */
        public static final int REQUEST_PERSONAL_INFO_FAIL = HTTP_BASE_NUM + GAP - 228;

        /**
         * 注册线上线下账号成功
         */
        public static final int REQUEST_REGISTE_ONLINE_AND_OFFLINE_ACCOUNT_SUCCESS = HTTP_BASE_NUM + GAP - 227;

        /**
         * 注册线上线下账号失败
         */
        public static final int REQUEST_REGISTE_ONLINE_AND_OFFLINE_ACCOUNT_FAIL = HTTP_BASE_NUM + GAP - 226;

        /**
         * 修改用户个人信息成功
         */
        public static final int REQUEST_MODIFY_PERSONAL_INFO_SUCCESS = HTTP_BASE_NUM + GAP - 225;

        /**
         * 修改用户个人信息失败
         */
        public static final int REQUEST_MODIFY_PERSONAL_INFO_FAIL = HTTP_BASE_NUM + GAP - 224;

        /**
         * 获取用户积分明细成功
         */
        public static final int REQUEST_GET_INTEGRAL_DETAIL_SUCCESS = HTTP_BASE_NUM + GAP - 223;

        /**
         * 获取用户积分明细失败
         */
        public static final int REQUEST_GET_INTEGRAL_DETAIL_FAIL = HTTP_BASE_NUM + GAP - 222;

        /**
         * 签到成功
         */
        public static final int REQUEST_SIGN_SUCCESS = HTTP_BASE_NUM + GAP - 221;

        /**
         * 签到失败
         */
        public static final int REQUEST_SIGN_FAIL = HTTP_BASE_NUM + GAP - 220;

        /**
         * 领取奖励成功
         */
        public static final int REQUEST_RECEIVE_AWARD_SUCCESS = HTTP_BASE_NUM + GAP - 219;

        /**
         * 领取奖励失败
         */
        public static final int REQUEST_RECEIVE_AWARD_FAIL = HTTP_BASE_NUM + GAP - 218;

        /**
         * 获取首页数据成功
         */
        public static final int REQUEST_HOME_PAGE_INFO_SUCCESS = HTTP_BASE_NUM + GAP - 217;

        /**
         * 获取首页数据失败
         */
        public static final int REQUEST_HOME_PAGE_INFO_FAIL = HTTP_BASE_NUM + GAP - 216;

        /**
         * 获取全部广场列表成功
         */
        public static final int REQUEST_PLAZA_LIST_SUCCESS = HTTP_BASE_NUM + GAP - 215;

        /**
         * 获取全部广场列表失败
         */
        public static final int REQUEST_PLAZA_LIST_FAIL = HTTP_BASE_NUM + GAP - 214;

        /**
         * 请求LBS定位信息成功
         */
        public static final int REQUEST_LBS_LOCATION_SUCCESS = HTTP_BASE_NUM + GAP - 213;

        /**
         * 请求LBS定位信息失败
         */
        public static final int REQUEST_LBS_LOCATION_FAIL = HTTP_BASE_NUM + GAP - 212;

        /**
         * 用户退出成功
         */
        public static final int REQUEST_LOGOUT_SUCCESS = HTTP_BASE_NUM + GAP - 211;

        /**
         * 用户退出失败
         */
        public static final int REQUEST_LOGOUT_FAIL = HTTP_BASE_NUM + GAP - 210;

        /**
         * 用户积分查询成功
         */
        public static final int REQUEST_MY_INTEGRAL_SUCCESS = HTTP_BASE_NUM + GAP - 209;

        /**
         * 用户积分查询失败
         */
        public static final int REQUEST_MY_INTEGRAL_FAIL = HTTP_BASE_NUM + GAP - 208;

        /**经营许可信息列表加载成功*/
        public static final int REQUEST_PLAZA_BROADCAST_MESSAGE_SUCCESS = HTTP_BASE_NUM + GAP - 207;

        /**经营许可信息列表加载失败*/
        public static final int REQUEST_PLAZA_BROADCAST_MESSAGE_FAIL = HTTP_BASE_NUM + GAP - 206;

        /**
         * Openapi请求账号本地登陆成功
         */
        public static final int REQUEST_PLAZA_LOGIN_SUCCESS = HTTP_BASE_NUM + GAP - 205;

        /**
         * 切换广场成功
         */
        public static final int MSG_SWITCH_PLAZA = HTTP_BASE_NUM + GAP - 204;

        /**
         * 请求开屏广告成功
         */
        public static final int REQUEST_OPEN_SCREEN_AD_SUCCESS = HTTP_BASE_NUM + GAP - 203;

        /**
         * 请求开屏广告失败
         */
        public static final int REQUEST_OPEN_SCREEN_AD_FAIL = HTTP_BASE_NUM + GAP - 202;

        /**
         * 获取验证码成功
         */
        public static final int REQUEST_PIC_CODE_SUCCESS = HTTP_BASE_NUM + GAP - 201;

        /**
         * 获取验证码失败
         */
        public static final int REQUEST_PIC_CODE_FAIL = HTTP_BASE_NUM + GAP - 200;

        /**
         * 获取门店排队列表成功
         */
        public static final int REQUEST_STORE_QUEUE_LIST_SUCCESS = HTTP_BASE_NUM + GAP - 199;

        /**
         * 获取门店排队列表失败
         */
        public static final int REQUEST_STORE_QUEUE_LIST_FAIL = HTTP_BASE_NUM + GAP - 198;

        /**
         * 请求我的排队列表成功
         */
        public static final int REQUEST_MY_QUEUE_LIST_SUCCESS = HTTP_BASE_NUM + GAP - 197;

        /**
         * 请求我的排队列表失败
         */
        public static final int REQUEST_MY_QUEUE_LIST_FAIL = HTTP_BASE_NUM + GAP - 196;

        /**
         * 获取门店详情成功
         */
        public static final int REQUEST_STORE_DETAIL_SUCCESS = HTTP_BASE_NUM + GAP - 195;

        /**
         * 获取门店详情失败
         */
        public static final int REQUEST_STORE_DETAIL_FAIL = HTTP_BASE_NUM + GAP - 194;

        /**
         * 获取排队号成功
         */
        public static final int REQUEST_TAKE_NO_SUCCESS = HTTP_BASE_NUM + GAP - 193;

        /**
         * 获取排队号失败
         */
        public static final int REQUEST_TAKE_NO_FAIL = HTTP_BASE_NUM + GAP - 192;

        /**
         * 取消排队号成功
         */
        public static final int REQUEST_CANCLE_TAKE_NO_SUCCESS = HTTP_BASE_NUM + GAP - 191;

        /**
         * 取消排队号失败
         */
        public static final int REQUEST_CANCLE_TAKE_NO_FAIL = HTTP_BASE_NUM + GAP - 190;

        /**
         * 上传devicetoken成功
         */
        public static final int UPLOAD_DEVICE_TOKEN_SUCCESS = HTTP_BASE_NUM + GAP - 189;

        /**
         * 上传devicetoken失败
         */
        public static final int UPLOAD_DEVICE_TOKEN_FAIL = HTTP_BASE_NUM + GAP - 188;

        /**
         * 更新消息阅读状态成功
         */
        public static final int MSG_UPDATE_STATUS_SUCCESS = HTTP_BASE_NUM + GAP - 185;

        /**
         * 更新消息阅读状态失败
         */
        public static final int MSG_UPDATE_STATUS_FAIL = HTTP_BASE_NUM + GAP - 184;

        /**
         * 查询消息列表成功
         */
        public static final int MSG_QUERY_LIST_SUCCESS = HTTP_BASE_NUM + GAP - 187;

        /**
         * 查询消息列表失败
         */
        public static final int MSG_QUERY_LIST_FAIL = HTTP_BASE_NUM + GAP - 186;

        /**
         * 删除消息成功
         */
        public static final int MSG_DELETE_SUCCESS = HTTP_BASE_NUM + GAP - 183;

        /**
         * 删除消息失败
         */
        public static final int MSG_DELETE_FAIL = HTTP_BASE_NUM + GAP - 182;

        /**
         * 获取停车场信息列表成功
         */
        public static final int REQUEST_PARKING_LOT_INFO_SUCCESS = HTTP_BASE_NUM + GAP - 181;

        /**
         * 获取停车场信息列表失败
         */
        public static final int REQUEST_PARKING_LOT_INFO_FAIL = HTTP_BASE_NUM + GAP - 180;

        /**
         * 获取空车位信息成功
         */
        public static final int REQUEST_EMPTY_SPACES_NUM_SUCCESS = HTTP_BASE_NUM + GAP - 179;

        /**
         * 获取空车位信息失败
         */
        public static final int REQUEST_EMPTY_SPACES_NUM_FAIL = HTTP_BASE_NUM + GAP - 178;

        /**
         * 停车收费标准信息列表获取成功
         */
        public static final int REQUEST_PARK_CHARGES_SUCCESS = HTTP_BASE_NUM + GAP - 177;

        /**
         * 停车收费标准信息列表获取失败
         */
        public static final int REQUEST_PARK_CHARGES_FAIL = HTTP_BASE_NUM + GAP - 176;

        /**
         * 获取停车缴费信息成功
         */
        public static final int REQUEST_PARKING_INFO_SUCCESS = HTTP_BASE_NUM + GAP - 175;

        /**
         * 获取停车缴费信息失败
         */
        public static final int REQUEST_PARKING_INFO_FAIL = HTTP_BASE_NUM + GAP - 174;

        /**
         * 获取可用停车券成功
         */
        public static final int REQUEST_PARK_COUPON_SUCCESS = HTTP_BASE_NUM + GAP - 173;

        /**
         * 获取可用停车券失败
         */
        public static final int REQUEST_PARK_COUPON_FAIL = HTTP_BASE_NUM + GAP - 172;

        /**
         * 获取支付开关成功
         */
        public static final int REQUEST_PAY_SWITCHES_SUCCESS = HTTP_BASE_NUM + GAP - 171;

        /**
         * 获取支付开关失败
         */
        public static final int REQUEST_PAY_SWITCHES_FAIL = HTTP_BASE_NUM + GAP - 170;

        /**
         * 智能停车创建订单成功
         */
        public static final int REQUEST_CREATE_ORDER_SUCCESS = HTTP_BASE_NUM + GAP - 167;

        /**
         * 智能停车创建订单失败
         */
        public static final int REQUEST_CREATE_ORDER_FAIL = HTTP_BASE_NUM + GAP - 166;

        /**
         * 支付订单成功
         */
        public static final int REQUEST_PAY_ORDER_SUCCESS = HTTP_BASE_NUM + GAP - 165;

        /**
         * 支付订单失败
         */
        public static final int REQUEST_PAY_ORDER_FAIL = HTTP_BASE_NUM + GAP - 164;

        /**
         * 继续支付订单成功
         */
        public static final int REQUEST_PAY_CONTINUE_SUCCESS = HTTP_BASE_NUM + GAP - 163;

        /**
         * 继续支付订单失败
         */
        public static final int REQUEST_PAY_CONTINUE_FAIL = HTTP_BASE_NUM + GAP - 162;

        /**
         * 获取会员综合积分成功
         */
        public static final int REQUEST_MEMBER_INTEGRAL_SUCCESS = HTTP_BASE_NUM + GAP - 169;

        /**
         * 获取会员综合积分失败
         */
        public static final int REQUEST_MEMBER_INTEGRAL_FAIL = HTTP_BASE_NUM + GAP - 168;

        /**
         * 关闭支付订单成功
         */
        public static final int REQUEST_PAY_CLOSE_SUCCESS = HTTP_BASE_NUM + GAP - 161;

        /**
         * 关闭支付订单失败
         */
        public static final int REQUEST_PAY_CLOSE_FAIL = HTTP_BASE_NUM + GAP - 160;

        /**
         * 停车优惠券列表获取成功
         */
        public static final int REQUEST_PARK_COUPON_LIST_SUCCESS = HTTP_BASE_NUM + GAP - 159;

        /**
         * 停车优惠券列表获取失败
         */
        public static final int REQUEST_PARK_COUPON_LIST_FAIL = HTTP_BASE_NUM + GAP - 158;

        /**
         * 请求停车券详情成功
         */
        public static final int REQUEST_PARK_COUPON_DETAIL_SUCCESS = HTTP_BASE_NUM + GAP - 157;

        /**
         * 请求停车券详情失败
         */
        public static final int REQUEST_PARK_COUPON_DETAIL_FAIL = HTTP_BASE_NUM + GAP - 156;

        /**
         * 我的次数成功
         */
        public static final int REQUEST_MY_COUNT_SUCCESS = HTTP_BASE_NUM + GAP - 155;

        /**
         * 我的次数失败
         */
        public static final int REQUEST_MY_COUNT_FAIL = HTTP_BASE_NUM + GAP - 154;

        /**
         * 上传车辆位置请求成功
         */
        public static final int UPLOAD_PARKING_LOCATION_SUCCESS = HTTP_BASE_NUM + GAP - 153;

        /**
         * 上传车辆位置请求失败
         */
        public static final int UPLOAD_PARKING_LOCATION_FAIL = HTTP_BASE_NUM + GAP - 152;

        /**
         * 获取抢购权信息成功
         */
        public static final int REQUEST_PANIC_BUYING_SUCCESS = HTTP_BASE_NUM + GAP - 151;

        /**
         * 获取抢购权信息失败
         */
        public static final int REQUEST_PANIC_BUYING_FAIL = HTTP_BASE_NUM + GAP - 150;

        /**
         * 请求交易记录成功
         */
        public static final int REQUEST_SHOPPING_RECORD_SUCCESS = HTTP_BASE_NUM + GAP - 147;

        /**
         * 请求交易记录失败
         */
        public static final int REQUEST_SHOPPING_RECORD_FAIL = HTTP_BASE_NUM + GAP - 146;

        /**
         * 请求交易详情成功
         */
        public static final int REQUEST_SHOPPING_DETAIL_SUCCESS = HTTP_BASE_NUM + GAP - 145;

        /**
         * 请求交易详情失败
         */
        public static final int REQUEST_SHOPPING_DETAIL_FAIL = HTTP_BASE_NUM + GAP - 144;

        /**
         * 赠送优惠券成功
         */
        public static final int REQUEST_PRESENT_COUPON_SUCCESS = HTTP_BASE_NUM + GAP - 149;

        /**
         * 赠送优惠券失败
         */
        public static final int REQUEST_PRESENT_COUPON_FAIL = HTTP_BASE_NUM + GAP - 148;

        /**
         * 新版协议展示
         */
        public static final int APP_UPDATE_DIALOG_SHOW = HTTP_BASE_NUM + GAP - 143;
    }

}

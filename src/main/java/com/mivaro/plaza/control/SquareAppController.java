/*
 * Routes the app's server calls through one shared controller that holds a Handler and a Context.
 * Each public request method builds a new processor, hands it the Handler stored at that moment,
 * and calls sendRequest with the caller's arguments unchanged. None of these methods returns a
 * value, so any response has to come back through the processor and the Handler it was given.
 * setHandler must run before the first request, because both fields stay null until then. The
 * methods do not depend on each other, and the only state they share is the two stored fields.
 */
package com.mivaro.plaza.control;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.mivaro.framework.utils.LogUtil;
import com.mivaro.plaza.request.CancleTakeQueueNoProcessor;
import com.mivaro.plaza.request.CheckVersionProcessor;
import com.mivaro.plaza.request.DeleteMsgProcessor;
import com.mivaro.plaza.request.GetIntegralDetailProcessor;
import com.mivaro.plaza.request.LBSLocationProcessor;
import com.mivaro.plaza.request.LoginProcessor;
import com.mivaro.plaza.request.LogoutProcessor;
import com.mivaro.plaza.request.ModifyPersonalInfoProcessor;
import com.mivaro.plaza.request.MsgDeleteProcessor;
import com.mivaro.plaza.request.MsgListProcessor;
import com.mivaro.plaza.request.MsgUpdateProcessor;
import com.mivaro.plaza.request.NeedPicCodeProcessor;
import com.mivaro.plaza.request.PersonalInfoProcessor;
import com.mivaro.plaza.request.PresentCouponProcessor;
import com.mivaro.plaza.request.ProbAndAdvProcessor;
import com.mivaro.plaza.request.QryMsgListProcessor;
import com.mivaro.plaza.request.QryPlazaListProcessor;
import com.mivaro.plaza.request.QueryAdListProcessor;
import com.mivaro.plaza.request.QueryBroadcastMessagesProcessor;
import com.mivaro.plaza.request.QueryCouponListProcessor;
import com.mivaro.plaza.request.QueryMsgNumProcessor;
import com.mivaro.plaza.request.QueryMyCountsProcessor;
import com.mivaro.plaza.request.QueryMyIntegralProcessor;
import com.mivaro.plaza.request.QueryMyQueueListProcessor;
import com.mivaro.plaza.request.QueryPanicBuyingProcessor;
import com.mivaro.plaza.request.QueryParkCouponListProcessor;
import com.mivaro.plaza.request.QueryPlazaDataProcessor;
import com.mivaro.plaza.request.QueryShoppingDetailProcessor;
import com.mivaro.plaza.request.QueryShoppingRecordProcessor;
import com.mivaro.plaza.request.QuerySignProcessor;
import com.mivaro.plaza.request.QueryStoreQueueListProcessor;
import com.mivaro.plaza.request.QueueStoreDetailProcessor;
import com.mivaro.plaza.request.ReSendVertifyCodeProcessor;
import com.mivaro.plaza.request.ReceiveAwardProcessor;
import com.mivaro.plaza.request.RegisteAccountProcessor;
import com.mivaro.plaza.request.RegisteOnLineAccountProcessor;
import com.mivaro.plaza.request.SendRedBagProcessor;
import com.mivaro.plaza.request.SquareInfoProcessor;
import com.mivaro.plaza.request.TakeQueueNoProcessor;
import com.mivaro.plaza.request.UpDeviceTokenProcessor;
import com.mivaro.plaza.request.VerifyCodeProcessor;
import com.mivaro.plaza.request.VertifyNumSendCodeProcessor;
import com.mivaro.plaza.request.VertifySmsCodeProcessor;
import com.mivaro.plaza.request.parking.ChargesProcessor;
import com.mivaro.plaza.request.parking.CreateOrderProcessor;
import com.mivaro.plaza.request.parking.EmptySpacesNumProcessor;
import com.mivaro.plaza.request.parking.MemberIntegralProcessor;
import com.mivaro.plaza.request.parking.ParkingCouponProcessor;
import com.mivaro.plaza.request.parking.ParkingInfoProcessor;
import com.mivaro.plaza.request.parking.ParkingLotInfoProcessor;
import com.mivaro.plaza.request.parking.PayCloseProcessor;
import com.mivaro.plaza.request.parking.PayContinueProcessor;
import com.mivaro.plaza.request.parking.PayOrderProcessor;
import com.mivaro.plaza.request.parking.PaySwitchesProcessor;
import com.mivaro.plaza.request.parking.UpLoadParkingLocationProcessor;

/**
 * Every request method follows the same shape, so a new endpoint needs a processor import and a
 * method that constructs it with mHandler and forwards the arguments. All parameters are Strings,
 * so arguments passed in the wrong order still compile and reach the processor unnoticed.
 */
public class SquareAppController {

    /**
     * The only user in this class is the log call in uploadDeviceToken.
     */
    private static final String TAG = //
            SquareAppController.class.getSimpleName();

    /**
     * This is null until setHandler is called. Each request method reads it when it builds its
     * processor.
     */
    private Handler mHandler;
    /**
     * It is stored only so getContext can return it. No request method in this class passes it on.
     */
    private Context mContext;

    /**
     * It is created lazily by getInstance and kept for the rest of the process.
     */
    private static SquareAppController instance;

    /**
     * The method is synchronized, so two threads making the first call at the same time still get
     * a single instance. Every later call also takes the class lock.
     */
    public static synchronized SquareAppController getInstance() {

        if (instance == null) {
            instance = new SquareAppController();
        }

        return instance;
    }

    /**
     * The constructor is private, so getInstance is the only way to get an instance. It leaves
     * mHandler and mContext null, which means setHandler has to follow before any request.
     */
    private SquareAppController() {

    }

    /**
     * This replaces both fields at once and can be called again. Requests made afterwards build
     * their processors with the new Handler, while processors already constructed were given the
     * previous one.
     */
    public void setHandler(Handler handler, Context context) {

        this.mHandler = handler;
        this.mContext = context;
    }

    public Context getContext() {

        return this.mContext;
    }

    public Handler getHandler() {

        return this.mHandler;
    }

    /**
     * A new LoginProcessor is created on every call, so two quick logins produce two independent
     * requests. The seven values go through in this order, and the graph and slide verification
     * fields travel next to the credentials.
     */
    public void login(String userName, String password, String graphVerifyCodeId,
            String graphVerifyCode, String slideVerifyCodeId, String plazaId, String dfpToken) {

        LoginProcessor processor = new LoginProcessor(mHandler);

        processor.sendRequest(userName, password, graphVerifyCodeId, graphVerifyCode,
                slideVerifyCodeId, plazaId, dfpToken);

    }

    /**
     * This sends only the phone number, unlike vertifyNumSendCode, which also carries a scene, an
     * image code and a sign.
     */
    public void requestVerifyCode(String phoneNum) {

        VerifyCodeProcessor processor = new VerifyCodeProcessor(mHandler);
        processor.sendRequest(phoneNum);

    }

    public void vertifyNumSendCode(String phoneNum, String scene, String verifyCodeId,
            String graphVerifyCode, String sign) {
        VertifyNumSendCodeProcessor processor = new VertifyNumSendCodeProcessor(mHandler);

        processor
                .sendRequest(phoneNum, scene, verifyCodeId, graphVerifyCode, sign);

    }

    /**
     * It takes sendCode and sign along with the phone number and scene, and passes them as four
     * positional Strings.
     */
    public void reSendVertifyCode(String phoneNum, String sendCode, String scene,
            String sign) {
        ReSendVertifyCodeProcessor processor = new ReSendVertifyCodeProcessor(mHandler);
        processor.sendRequest(phoneNum, sendCode, scene, sign);

    }

    /**
     * The phone, SMS code, scene and sign go through in this order. Nothing here checks that they
     * match an earlier send.
     */
    public void vertifySmsCode(String phoneNum, String smsCode, String scene, String sign) {
        VertifySmsCodeProcessor processor = new VertifySmsCodeProcessor(mHandler);
        processor.sendRequest(phoneNum, smsCode, scene, sign);

    }

    /**
     * This takes eight Strings, including smsCode, imgCode and sign. It is a different processor
     * from registeOnLineAndOffLineAccount below.
     */
    public void registeOnLineAccount(String phoneNum, String scene, String smsCode,
            String password, String channel, String uuid, String imgCode,
            String sign) {
        RegisteOnLineAccountProcessor processor = new RegisteOnLineAccountProcessor(mHandler);
        processor.sendRequest(phoneNum, scene, smsCode, password, channel, uuid,
                imgCode, sign);

    }

    /**
     * This uses RegisteAccountProcessor with five fields (telephone, password, verifyCode,
     * plazaCode, channelId), not the eight-field online registration.
     */
    public void registeOnLineAndOffLineAccount(String telephone, String password, String verifyCode,
            String plazaCode, String channelId) {
        RegisteAccountProcessor processor = new RegisteAccountProcessor(mHandler);

        processor.sendRequest(telephone, password, verifyCode, plazaCode, channelId);

    }

    /**
     * Longitude and latitude arrive as Strings and are forwarded without parsing or range checks.
     */
    public void location(String longitude, String latitude, String cityName) {
        LBSLocationProcessor processor = new LBSLocationProcessor(mHandler);
        processor.sendRequest(longitude, latitude, cityName);
    }

    public void queryPlazaData(String plazaId) {
        QueryPlazaDataProcessor processor = new QueryPlazaDataProcessor(mHandler);
        processor.sendRequest(plazaId);

    }

    /**
     * The parameters have the same shape as requestCouponList but go to
     * QueryParkCouponListProcessor. pageSize and pageNo stay Strings, so the caller formats them,
     * for example "10" and "1".
     */
    public void requestParkCouponList(String couponType, String plazaString, String pageSize,
            String pageNo) {
        QueryParkCouponListProcessor processor = new QueryParkCouponListProcessor(mHandler);
        processor.sendRequest(couponType, plazaString, pageSize, pageNo);
    }

    /**
     * The signature is identical to requestParkCouponList, so only the method name decides which
     * coupon list is requested.
     */
    public void requestCouponList(String couponType, String plazaString, String pageSize,
            String pageNo) {

        QueryCouponListProcessor processor = new QueryCouponListProcessor(mHandler);
        processor.sendRequest(couponType, plazaString, pageSize, pageNo);
    }

    public void queryMsgNum(String plazaId, String custNo) {

        QueryMsgNumProcessor processor = new QueryMsgNumProcessor(mHandler);
        processor.sendRequest(plazaId, custNo);

    }

    /**
     * This is deprecated. The four-argument queryMsgList further down adds messageType and uses
     * MsgListProcessor instead of QryMsgListProcessor.
     */
    @Deprecated
    public void queryMsgList(String plazaId, String pageSize, String pageNo) {

        QryMsgListProcessor processor = new QryMsgListProcessor(mHandler);
        processor.sendRequest(plazaId, pageSize, pageNo);

    }
    

    /**
     * This is deprecated. deleteMessages further down takes id and position lists through
     * MsgDeleteProcessor.
     */
    @Deprecated
    public void deleteMsg(String messageId, String plazaCode) {

        DeleteMsgProcessor processor = new DeleteMsgProcessor(mHandler);
        processor.sendRequest(messageId, plazaCode);

    }

    /**
     * The only request in this class besides logout and isNeedPicCode that takes no arguments.
     */
    public void queryPlazaList() {

        QryPlazaListProcessor processor = new QryPlazaListProcessor(mHandler);
        processor.sendRequest();

    }

    /**
     * imgFileContent is passed as one String. Any encoding of the image happens before this call.
     */
    public void submitProblemAndAdvice(String content, String plazaCode, String imgFileContent) {

        ProbAndAdvProcessor processor = new ProbAndAdvProcessor(mHandler);

        processor.sendRequest(content, plazaCode, imgFileContent);

    }

    /**
     * All eight version fields are positional Strings, so the order here has to match the order
     * CheckVersionProcessor expects.
     */
    public void checkVersion(String appid, String packnversion, String ostype,
            String plugapp, String iostype, String packversion, String rversion, String osversion) {

        CheckVersionProcessor processor = new CheckVersionProcessor(mHandler);

        processor.sendRequest(appid, packnversion, ostype, plugapp, iostype,
                packversion, rversion, osversion);
    }

    /**
     * @Title: getSquareInfo
     * @Description: 广场信息获取请求
     * @param plazaCode 广场代码
     */
    public void getSquareInfo(final String plazaCode) {
        // The plazaCode parameter is final only for the method body and has no effect on the
        // request.
        SquareInfoProcessor processor = new SquareInfoProcessor(mHandler);
        processor.sendRequest(plazaCode);
    }

    /**
     * The customer number and plaza id are forwarded as-is.
     */
    public void sendNewMemberRedBag(String custNum, String plazaId) {
        SendRedBagProcessor processor = new SendRedBagProcessor(mHandler);
        processor.sendRequest(custNum, plazaId);
    }

    /**
     * 获取个人远程接口请求
     */
    public void getPersonalInfo(final String plazaId) {
        PersonalInfoProcessor personalInfoProcessor = new PersonalInfoProcessor(mHandler);
        personalInfoProcessor.sendRequest(plazaId);
    }

    /**
     * All three fields are sent on every call. This method does not drop fields that are empty or
     * unchanged.
     */
    public void modifyPersonalInfo(String nickName, String birthday, String gender) {
        ModifyPersonalInfoProcessor processor = new ModifyPersonalInfoProcessor(mHandler);
        processor.sendRequest(nickName, birthday, gender);
    }

    public void querySign(String plazaId) {
        QuerySignProcessor processor = new QuerySignProcessor(mHandler);
        processor.sendRequest(plazaId);
    }

    /**
     * signRuleId identifies the rule being claimed within the given plaza.
     */
    public void queryReceiveAward(String plazaId, String signRuleId) {
        ReceiveAwardProcessor processor = new ReceiveAwardProcessor(mHandler);
        processor.sendRequest(plazaId, signRuleId);
    }

    /**
     * The same plaza-id-only shape as querySign, with a different processor.
     */
    public void queryMyIntegral(String plazaId) {
        QueryMyIntegralProcessor processor = new QueryMyIntegralProcessor(mHandler);
        processor.sendRequest(plazaId);

    }

    /**
     * 获取积分明细
     */
    public void getIntegralDetail(String pageSize, String pageNo, String pointType, String plazaId) {

        // The argument order here differs from the method's parameter list being read left to
        // right as page first. pageSize comes before pageNo, and both come before pointType and
        // plazaId.
        GetIntegralDetailProcessor processor = new GetIntegralDetailProcessor(mHandler);
        processor.sendRequest(pageSize, pageNo, pointType, plazaId);
    }

    /**
     * It takes no arguments, so the processor itself decides what session to end.
     */
    public void logout() {
        LogoutProcessor processor = new LogoutProcessor(mHandler);
        processor.sendRequest();
    }

    public void queryBroadcastMessage(String plazaCode) {
        QueryBroadcastMessagesProcessor processor = new QueryBroadcastMessagesProcessor(mHandler);
        processor.sendRequest(plazaCode);
    }

    /**
     * Despite the "is" name the method returns void. Whether a picture code is needed can only
     * come back through the processor's result path.
     */
    public void isNeedPicCode() {
        NeedPicCodeProcessor processor = new NeedPicCodeProcessor(mHandler);
        processor.sendRequest();

    }

    /**
     * posFlag selects the ad position and is passed through unchanged.
     */
    public void queryAdList(String plazaCode, String posFlag) {
        QueryAdListProcessor processor = new QueryAdListProcessor(mHandler);
        processor.sendRequest(plazaCode, posFlag);
    }

    /**
     * Page number and size come before the coordinates here, and lat comes before lon.
     */
    public void queryStoreQueueList(String plazaId, String currentPageNo, String currentPageSize, String lat, String lon) {
        QueryStoreQueueListProcessor processor = new QueryStoreQueueListProcessor(mHandler);
        processor.sendRequest(plazaId, currentPageNo, currentPageSize, lat, lon);
    }

    public void queryQueueStoreDetail(String shopId, String mobile) {
        QueueStoreDetailProcessor processor = new QueueStoreDetailProcessor(mHandler);
        processor.sendRequest(shopId, mobile);
    }

    /**
     * peopleCount is a String, so a value like "4" is forwarded without numeric validation.
     */
    public void takeQueueNo(String shopId, String peopleCount, String mobile, String plazaCode, String shopName) {
        TakeQueueNoProcessor processor = new TakeQueueNoProcessor(mHandler);
        processor.sendRequest(shopId, peopleCount, mobile, plazaCode, shopName);
    }

    /**
     * ticketId is the only input. The mobile number and shop are not needed to cancel.
     */
    public void cancleTakeQueueNo(String ticketId) {
        CancleTakeQueueNoProcessor processor = new CancleTakeQueueNoProcessor(mHandler);
        processor.sendRequest(ticketId);

    }
    /**
     * The mobile number and plazaCode go through in the same order the processor receives them.
     */
    public void queryMyQueueList(String mobile, String plazaCode) {
        QueryMyQueueListProcessor processor = new QueryMyQueueListProcessor(mHandler);
        processor.sendRequest(mobile, plazaCode);
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either kind of token skips the upload. A
     * non-empty token such as "abc" builds UpDeviceTokenProcessor and sends all three values.
     */
    public void uploadDeviceToken(String phoneNum, String plazaCode, String deviceToken) {
        // 推送消息设备码，为空时不上传
        if (!TextUtils.isEmpty(deviceToken)) {
            UpDeviceTokenProcessor processor = new UpDeviceTokenProcessor(mHandler);
            processor.sendRequest(phoneNum, plazaCode, deviceToken);
        } else {
            // An empty string also reaches this branch, even though the message says null. No
            // request is made, and the caller is not told.
            LogUtil.d(TAG, "device token is null");
        }

    }

    /**
     * @param pageSize 页面大小
     * @param pageNo 页面编号
     * @param messageType 消息类型
     */
    public void queryMsgList(String plazaCode, String pageSize, String pageNo, String messageType) {
        // This overload is the one not marked deprecated. Unlike the three-argument version, it
        // puts plazaCode first and adds messageType.
        MsgListProcessor msgListProcessor = new MsgListProcessor(mHandler);
        msgListProcessor.sendRequest(plazaCode, pageSize, pageNo, messageType);

    }

    /**
     * Both lists arrive as single Strings, so any joining of ids or positions is done by the
     * caller.
     */
    public void deleteMessages(String idList, String positionList) {
        MsgDeleteProcessor processor = new MsgDeleteProcessor(mHandler);
        processor.sendRequest(idList, positionList);
    }

    /**
     * It takes the same idList form as deleteMessages and passes it on unchanged.
     */
    public void updateMsgStatus(String idList) {
        MsgUpdateProcessor processor = new MsgUpdateProcessor(mHandler);
        processor.sendRequest(idList);

    }

    /**
     * The parking lookups start from plazaCode here, while the methods below take a parkId.
     */
    public void getParkingLotInfo(String plazaCode) {
        ParkingLotInfoProcessor processor = new ParkingLotInfoProcessor(mHandler);
        processor.sendRequest(plazaCode);
    }

    /**
     * The parkId is forwarded with no check that it came from getParkingLotInfo.
     */
    public void getEmptySpacesNum(String parkId) {
        EmptySpacesNumProcessor processor = new EmptySpacesNumProcessor(mHandler);
        processor.sendRequest(parkId);
    }

    public void getChargesByParkId(String parkId) {
        ChargesProcessor processor = new ChargesProcessor(mHandler);
        processor.sendRequest(parkId);
    }

    /**
     * parkId and carNum together identify the vehicle whose parking record is requested.
     */
    public void getParkingInfo(String parkId, String carNum) {
        ParkingInfoProcessor processor = new ParkingInfoProcessor(mHandler);
        processor.sendRequest(parkId, carNum);
    }

    public void getParkCoupons(String parkId) {
        ParkingCouponProcessor parkingCouponProcessor = new ParkingCouponProcessor(mHandler);
        parkingCouponProcessor.sendRequest(parkId);
    }

    /**
     * The pay switches are fetched separately from the order calls below. Nothing here makes
     * doPayOrder wait for them.
     */
    public void getPaySwitches(String parkId) {
        PaySwitchesProcessor processor = new PaySwitchesProcessor(mHandler);
        processor.sendRequest(parkId);
    }

    public void getMemberIntegral(String parkId) {
        MemberIntegralProcessor processor = new MemberIntegralProcessor(mHandler);
        processor.sendRequest(parkId);
    }

    /**
     * This returns nothing. The orderId used by doPayOrder, payOrderContinue and CloseOrder has to
     * be taken from this request's result by the caller.
     */
    public void createOrder(String parkId, String carNum) {
        CreateOrderProcessor processor = new CreateOrderProcessor(mHandler);
        processor.sendRequest(parkId, carNum);
    }

    /**
     * The money fields stay Strings and no arithmetic is done here. The controller does not check
     * that couponMoney, integralMoney and payMoney add up to the order amount.
     */
    public void doPayOrder(String orderId, String couponIds, String couponMoney, String integralNum, String integralMoney, String payMoney, String payType) {
        PayOrderProcessor payOrderProcessor = new PayOrderProcessor(mHandler);
        payOrderProcessor.sendRequest(orderId, couponIds, couponMoney, integralNum, integralMoney, payMoney, payType);
    }

    /**
     * It takes only the orderId, so which payment is continued is decided by the processor and
     * server.
     */
    public void payOrderContinue(String orderId) {
        PayContinueProcessor payContinueProcessor = new PayContinueProcessor(mHandler);
        payContinueProcessor.sendRequest(orderId);
    }

    /**
     * Each call builds its own PayCloseProcessor, and nothing here stops it from running alongside
     * a pending doPayOrder.
     */
    public void CloseOrder(String orderId) {
        PayCloseProcessor payCloseProcessor = new PayCloseProcessor(mHandler);
        payCloseProcessor.sendRequest(orderId);
    }

    /**
     * Only the plaza id is sent, the same shape as queryMyIntegral.
     */
    public void getMyCounts(String plazaId) {
        QueryMyCountsProcessor myCountsProcessory = new QueryMyCountsProcessor(mHandler);
        myCountsProcessory.sendRequest(plazaId);
    }

    /**
     * Floor and the X and Y coordinates are Strings, so units and precision are whatever the
     * caller supplies.
     */
    public void setCarLocation(String parkId, String carNum, String buildId, String floor, String locationX, String locationY, String poiName) {
        UpLoadParkingLocationProcessor locationProcessor = new UpLoadParkingLocationProcessor(mHandler);
        locationProcessor.sendRequest(parkId, carNum, buildId, floor, locationX, locationY, poiName);
    }

    /**
     * @param plazaCode 广场id
     */
    public void requestPanicBuyingList(String plazaCode, String custNum) {
        // custNum is forwarded along with plazaCode, although the Javadoc above documents only
        // plazaCode.
        QueryPanicBuyingProcessor processor = new QueryPanicBuyingProcessor(mHandler);
        processor.sendRequest(plazaCode, custNum);

    }

    /**
     * 券转赠
     * @param couponNo 券号
     * @param presentCustNum 转赠人
     * @param pickupCustNum 受赠人
     */
    public void presentCoupon(String couponNo, String presentCustNum, String pickupCustNum) {
        // The giver and the receiver are both passed explicitly. Nothing here checks that they
        // differ.
        PresentCouponProcessor processor = new PresentCouponProcessor(mHandler);
        processor.sendRequest(couponNo, presentCustNum, pickupCustNum);

    }
    
    /**
     * 查询消费明细列表
     * @param plazaCode 广场代码
     * @param pNo 页码
     * @param pSize 页面大小
     */
    public void requestShoppingRecordList(final String plazaCode, final String pNo, final String pSize) {
        // The page number comes before the page size here, the reverse of getIntegralDetail.
        QueryShoppingRecordProcessor processor = new QueryShoppingRecordProcessor(mHandler);
        processor.sendRequest(plazaCode, pNo, pSize);
    }

    /**
     * 查询消费明细详情
     * @param plazaCode 广场代码
     * @param orderId 订单号
     */
    public void requestShoppingDetail(final String plazaCode, final String orderId) {
        // orderId is expected to come from an entry returned by requestShoppingRecordList, though
        // nothing here checks that.
        QueryShoppingDetailProcessor processor = new QueryShoppingDetailProcessor(mHandler);
        processor.sendRequest(plazaCode, orderId);
    }
}

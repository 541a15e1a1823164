/*
 * Parses a reply of the pay-password reset SMS calls into a status code, a message and two flags.
 * The constructor hands the JSON to BasicModel, which calls setProperties. That method reads the
 * plain responseCode and responseMsg, then decrypts responseData with SdkEncrypt.pbeLocalDecrypt.
 * From the decrypted object it reads quickCard, the card list and sendSMS.
 */
package com.mivaro.mobile.paysdk.kernel.password.model;

import android.text.TextUtils;

import com.mivaro.mobile.paysdk.kernel.utils.JsonUtils;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.SdkEncrypt;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindPayPwdMethodBean extends BasicModel {

    /**
     * No field in this class has an initializer, and that matters: setProperties runs inside the
     * super constructor, before this class's initializers. Adding one, even = null, would wipe the
     * parsed value once super returns.
     */
    public FindPayPwdMethodBean(JSONObject jo) {
        super(jo);
    }

    //本接口返回结果中必定包含的成员变量
    private String responseCode;//short	交易响应状态码 0000为成功 其他错误
    private String responseMsg;//string	交易响应信息
    private JSONObject responseData;//数据

    private JSONObject dataJson;
    private JSONArray quickPayAuthInfo;//array[Json objec]	银行卡附加信息数组
    private boolean isQuickCard;//boolean	true 快捷卡需要补充验证信息 false 非快捷卡不需要补充信息
    private boolean isSendSMS;//短信验证： true 表示需要获取短信验证码  false 表示需要上传用户身份证。
    private ArrayList<CardBinItemInfo> cardBinItemList;

    private JSONObject jsonObject;

    @Override
    protected void setProperties(JSONObject jo) throws JSONException {
        String response = null;
        if (!jo.isNull("responseCode")) {
            response = JsonUtils.getString(jo, "responseCode");
            responseCode = response;
        }
        if (!jo.isNull("responseMsg")) {
            response = JsonUtils.getString(jo, "responseMsg");
            responseMsg = response;
        }

        if (!jo.isNull("responseData")) {
            response = JsonUtils.getString(jo, "responseData");
            if (!TextUtils.isEmpty(response)) {
                // The decrypted text must be a JSON object, or the JSONObject constructor throws
                // and BasicModel's catch stops parsing.
                response = SdkEncrypt.pbeLocalDecrypt(response);
                LogUtils.d("CashierBean responseData", response);
                dataJson = new JSONObject(response);
            }
            // Reached with dataJson null when responseData is an empty string; both flags then
            // stay false and cardBinItemList stays null.
            if (dataJson == null) {
                return;
            }
            if (!dataJson.isNull("quickCard")) {
                isQuickCard = JsonUtils.getBoolean(dataJson, "quickCard");
                // Only a true quickCard needs quickPayAuthInfo. If that key is missing or not an
                // array, or an entry lacks bankName or cardNo, a JSONException ends parsing, so
                // sendSMS below is never read and stays false.
                if (isQuickCard) {
                    cardBinItemList=new ArrayList();
                    quickPayAuthInfo = dataJson.getJSONArray("quickPayAuthInfo");
                    for (int i = 0; i < quickPayAuthInfo.length(); i++) {
                        JSONObject temp = (JSONObject) quickPayAuthInfo.get(i);
                        String bankName = temp.getString("bankName");
                        String cardNo = temp.getString("cardNo");
                        CardBinItemInfo itemInfo = new CardBinItemInfo(bankName, cardNo);
                        cardBinItemList.add(itemInfo);
                    }
                }
                }
                // Checked after the quickCard branch whatever its value, as long as dataJson was
                // parsed.
                if (!dataJson.isNull("sendSMS")) {
                    isSendSMS = JsonUtils.getBoolean(dataJson, "sendSMS");
                }
            }
        }


    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }


    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }


    public void setIsQuickCard(boolean isQuickCard) {
        this.isQuickCard = isQuickCard;
    }


    public void setIsSendSMS(boolean isSendSMS) {
        this.isSendSMS = isSendSMS;
    }

    public String getResponseCode() {
        return responseCode;
    }


    public String getResponseMsg() {
        return responseMsg;
    }


    public boolean getIsQuickCard() {
        return isQuickCard;
    }


    public boolean getIsSendSMS() {
        return isSendSMS;
    }

    /**
     * Whether the response data held both the quickCard and the sendSMS flag; a missing one reads
     * as false above.
     */
    public boolean hasFlags() {
        return dataJson != null && !dataJson.isNull("quickCard") && !dataJson.isNull("sendSMS");
    }

    /**
     * Null unless quickCard was true; otherwise it has one entry per quickPayAuthInfo element, in
     * the reply's order.
     */
    public ArrayList<CardBinItemInfo> getCardBinItemList() {
        return cardBinItemList;
    }

}

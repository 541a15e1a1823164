/*
 * Requests the list of supported banks for a pay order and turns the reply into a map of
 * pipe-joined strings for the listener set by setBankList. sendBankListRequest encrypts payOrderId
 * and orderType into one data parameter and queues a POST. The inner listener then reads the
 * deposit and credit sections of the reply, each grouped under letter keys taken from a resource
 * array, and reports either the filled CashierBean or null. The listener must be set before a
 * reply arrives, because onResponse calls it without a null check.
 */
package com.mivaro.mobile.rechargepaysdk.pay.qpayfirst.net;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.mivaro.mobile.rechargepaysdk.pay.CashierApplication;
import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.common.Strs;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.CashierBeanRequest;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.NetDataHelper;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.NetDataListener;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.VolleyRequestController;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.SdkEncrypt;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.log.LogUtils;
import com.mivaro.mobile.rechargepaysdk.pay.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.BankInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class BankListNetHelper extends NetDataHelper {
    private static final String TAG = BankListNetHelper.class.getSimpleName();
    /**
     * Receives null on every failure path, and otherwise the CashierBean whose response data is
     * the joined-string map.
     */
    private NetDataListener<CashierBean> mBankList;
    private Response.Listener<CashierBean> bankListListener = new Response.Listener<CashierBean>() {
        // The letter keys are read once, when the helper is constructed; their array order decides
        // the order of groups in every joined string.
        private String[] letters = CashierApplication.getInstance()
                .getResources().getStringArray(R.array.paysdk_uppercase_letters);// 字符数组

        private int lettersLength = letters.length;

        // Set by onBankResponse when a JSONException occurs in either section, and cleared before
        // each parse so one failed reply does not spoil the next.
        private boolean parseFailed;

        @Override
        public void onResponse(CashierBean response) {
            if (response == null) {
                mBankList.onUpdate(null);
            } else {
                // A reply whose response code is not the success constant is reported as null, and
                // its data is not read.
                if (Strs.NETWORK_RESPONSECODE_SUCCESS.equals(response.getResponseCode())) {
                    Map<String, String> map = new HashMap<String, String>();
                    JSONObject data = response.getJsonObject();
                    parseFailed = false;
                    // Both sections write into the same map under different keys. A section that
                    // is absent, or is not a JSON object, adds no entries, so a reply with only
                    // credit banks still succeeds.
                    onBankResponse(map, data, "depositBank", "depositCardUrl", "depositDayLimt", "depositSingleLimit");
                    onBankResponse(map, data, "creditBank", "creditCardUrl", "creditDayLimt", "creditSingleLimit");
                    // A JSON error in either section discards both, even if the other section
                    // parsed.
                    if (parseFailed) {
                        mBankList.onUpdate(null);
                    } else {
                        // The map becomes the response data only on this path; every other path
                        // passes null instead of the bean.
                        response.setResponseData(map);
                        mBankList.onUpdate(response);
                    }
                } else {
                    LogUtils.d(TAG, "success false");
                    mBankList.onUpdate(null);
                }
            }
        }

        // Builds four parallel strings for one section and stores them under the given key names,
        // so bankType, bankurl, dayLimit and singleLimit name map keys, not values read from the
        // reply.
        private void onBankResponse(Map<String, String> map, JSONObject data, String bankType,
                String bankurl, String dayLimit, String singleLimit) {
            LogUtils.d("bankList ", bankType);
            if (data.has(bankType)) {
                try {
                    if (data.get(bankType) instanceof JSONObject) {
                        JSONObject cardObject = data.getJSONObject(bankType);
                        StringBuffer bankName = new StringBuffer();
                        StringBuffer bankCardUrl = new StringBuffer();
                        StringBuilder bankDayLimit = new StringBuilder();
                        StringBuilder bankSingleLimit = new StringBuilder();
                        // Each letter that appears as a key starts a group: the letter is written
                        // once into all four strings, then one field per bank. For example, letter
                        // L holding banks P and Q gives names "L|P|Q|", and the URL and limit
                        // strings follow the same layout, so positions line up across them. A
                        // letter with an empty array still writes "L|".
                        for (int i = 0; i < lettersLength; i++) {
                            // key值带首字母
                            if (cardObject.has(letters[i])) {
                                bankName.append(letters[i] + "|");
                                bankCardUrl.append(letters[i] + "|");
                                bankDayLimit.append(letters[i] + "|");
                                bankSingleLimit.append(letters[i] + "|");
                                JSONArray bank = cardObject.getJSONArray(letters[i]);
                                for (int j = 0; j < bank.length(); j++) {
                                    // Each array element is turned back into JSON text and mapped
                                    // onto BankInfo by fastjson.
                                    BankInfo bankInfo = JSON.parseObject(bank.get(j).toString(),
                                            BankInfo.class);
                                    bankName.append(bankInfo.getBankRescName() + "|");
                                    bankCardUrl.append(bankInfo.getBankIconUrl() + "|");
                                    bankDayLimit.append(bankInfo.getDayLimit() + "|");
                                    bankSingleLimit.append(bankInfo.getSingleLimit() + "|");
                                }
                            }
                        }
                        LogUtils.d(TAG, bankName.toString());
                        map.put(bankType, bankName.toString());
                        LogUtils.d(TAG, bankCardUrl.toString());
                        map.put(bankurl, bankCardUrl.toString());
                        map.put(dayLimit, bankDayLimit.toString());
                        map.put(singleLimit, bankSingleLimit.toString());
                    }
                } catch (JSONException e) {
                    LogUtils.d(TAG, "json error");
                    parseFailed = true;
                }
            }
        }
    };


    public void setBankList(NetDataListener<CashierBean> bankList) {
        mBankList = bankList;

    }


    //查询支持银行
    public void sendBankListRequest(String payOrderId, String orderType) {
        // The endpoint is the configured base URL with the query path appended. The trailing
        // question mark stays in the URL even though the parameters are passed separately as the
        // request's data map.
        StringBuffer data = new StringBuffer();
        data.append(ConfigNetwork.getInstance().sdkServiceUrl);
        data.append("card/queryBankList.do?");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("payOrderId", payOrderId);
        map.put("orderType", orderType);
        String jsonStr = JSON.toJSONString(map);
        LogUtils.d(data.toString() + jsonStr);
        Map<String, String> paramData = new HashMap<String, String>();
        // The plain JSON is logged above, then encrypted and sent as the single data value.
        String pbeParam = SdkEncrypt.pbeLocalEncrypt(jsonStr);
        paramData.put("data", pbeParam);
        CashierBeanRequest cashierBeanRequest = new CashierBeanRequest(Request.Method.POST, data.toString(), paramData,
                bankListListener, this);
        // Queued with addToRequestQueue, unlike the quick-pay requests, which use the WithoutCache
        // variant.
        VolleyRequestController.getInstance().addToRequestQueue(cashierBeanRequest);
    }

}

/*
 * Requests the bank list from the SDK service and turns the reply into two shapes for the caller.
 * sendBankListRequest serialises the order identifiers to JSON, encrypts them and posts them
 * through the shared Volley queue, and bankListListener receives the resulting CashierBean. On
 * response code "0000", the deposit and credit groups are flattened into pipe-separated strings
 * stored with setResponseData. The credit and deposit recommendation groups become BankInfo lists
 * stored with setData, and the response then goes to the listener set through setBankList. A null
 * response, any other code, or a caught parse failure is reported as onUpdate(null).
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst.net;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyRequestController;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.net.CashierBeanRequest;
import com.mivaro.mobile.paysdk.pay.common.utils.SdkEncrypt;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.paysdk.pay.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.BankInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankListNetHelper extends NetDataHelper {

    private static final String TAG = BankListNetHelper.class.getSimpleName();

    /**
     * Receives every outcome of the request; it must be set through setBankList before a response
     * arrives, because the response listener calls it directly.
     */
    private NetDataListener<CashierBean> mBankList;

    public void setBankList(NetDataListener<CashierBean> mBankList) {
        this.mBankList = mBankList;
    }

    public void sendBankListRequest(String payOrderId, String orderType, String[] merchantOrderIds) {

        // The URL is the configured service base with card/queryBankList.do? appended directly, so
        // sdkServiceUrl is expected to end with a path separator.
        StringBuffer data = new StringBuffer();
        data.append(ConfigNetwork.getInstance().sdkServiceUrl);
        data.append("card/queryBankList.do?");

        //组装报文
        Map<String, Object> map = new HashMap<>();
        map.put("payOrderId", payOrderId);
        map.put("orderType", orderType);
        // fastjson serialises the String array as a JSON array inside the request body.
        map.put("merchantOrderIds", merchantOrderIds);
        String paramStr = JSON.toJSONString(map);
        LogUtils.d(data.toString() + paramStr);

        Map<String, String> paramData = new HashMap<>();
        //本地pbe加密
        String pbeParam = SdkEncrypt.pbeLocalEncrypt(paramStr);
        // Only the encrypted string is sent, under the single form field data; the plain JSON
        // appears only in the debug log above.
        paramData.put("data", pbeParam);

        // POSTs the encrypted form map; the parsed CashierBean is delivered to bankListListener.
        CashierBeanRequest cashierBeanRequest = new CashierBeanRequest(Request.Method.POST,
                data.toString(), paramData, bankListListener, this);
        VolleyRequestController.getInstance().addToRequestQueue(cashierBeanRequest);

    }

    private Response.Listener<CashierBean> bankListListener = new Response.Listener<CashierBean>() {

        // Loaded from resources when this helper is constructed, so CashierApplication must
        // already be set up. The array's order decides the order of groups in every output string
        // and list, and JSON keys not in the array are ignored.
        private String letters[] = CashierApplication.getInstance().getResources().getStringArray(R.array.paysdk_uppercase_letters);
        private int lettersLength = letters.length;

        // Set once a group fails to parse, so the listener is told only once per response.
        private boolean parseFailed;

        @Override
        public void onResponse(CashierBean response) {
            if (response == null) {
                //请求error，网络问题
                mBankList.onUpdate(null);
            } else {
                // Only this code counts as success. parseFailed is cleared for each such response
                // so an earlier failure does not mute this one, and all four group parses run
                // before the listener is called.
                if ("0000".equals(response.getResponseCode())) {
                    //数据解析
                    parseFailed = false;
                    Map<String, String> map = new HashMap<>();
                    JSONObject data = response.getJsonObject();
                    //储蓄卡
                    onBankResponse(map, data, "depositBank", "depositCardUrl","depositDayLimt","depositSingleLimit");
                    //信用卡
                    onBankResponse(map, data, "creditBank", "creditCardUrl","creditDayLimt","creditSingleLimit");
                    //数据塞进response对象当中
                    response.setResponseData(map);

                    //推荐银行
                    Map<String, Object> recomondMap = new HashMap<>();
                    // Recommendation groups go into a separate map as BankInfo lists under the
                    // keys creditLimit and depositLimit, and that map becomes the response's data
                    // object.
                    onRecommondBankResponse(recomondMap,data,"creditLimit");
                    onRecommondBankResponse(recomondMap,data,"depositLimit");
                    response.setData(recomondMap);
                    //数据返回
                    if (!parseFailed) {
                        // Skipped when a parse step has already reported onUpdate(null), so the
                        // listener is not also handed the partly filled response.
                        mBankList.onUpdate(response);
                    }
                } else {
                    //数据错误
                    LogUtils.d(TAG, "success false");
                    mBankList.onUpdate(null);
                }
            }
        }

        /**
         * 推荐银行数据解析
         * @param map
         * @param data
         * @param bankType
         */
        private void onRecommondBankResponse(Map<String, Object> map, JSONObject data, String bankType) {
            // A missing key, or a value that is not a JSON object, leaves the map without that key
            // and is not treated as an error.
            if(data.has(bankType)){
                try {
                    if (data.get(bankType) instanceof JSONObject) {
                        JSONObject cardObject = data.getJSONObject(bankType);
                        ArrayList<BankInfo> resultList = new ArrayList<>();
                        // Flattens all letter groups into one list in letter order and drops the
                        // letter keys; for example, two banks under A and one under C give a
                        // three-element list with A's banks first.
                        for (int i = 0; i < lettersLength; i++) {
                            if (cardObject.has(letters[i])) {
                                JSONArray bank = cardObject.getJSONArray(letters[i]);
                                for (int j = 0; j < bank.length(); j++) {
                                    //数据解析推荐银行
                                    BankInfo bankInfo = JSON.parseObject(bank.get(j).toString(),BankInfo.class);
                                    resultList.add(bankInfo);
                                }
                            }
                        }
                        map.put(bankType,resultList);
                    }
                } catch (JSONException e) {
                    // The first caught failure across all groups of one response notifies the
                    // listener with null; later failures for that response only log.
                    LogUtils.d(TAG, "json error");
                    if (!parseFailed) {
                        parseFailed = true;
                        mBankList.onUpdate(null);
                    }
                }
            }
        }

        /**
         * 常规银行数据解析
         * @param map
         * @param data
         * @param bankType
         * @param bankurl
         */
        private void onBankResponse(Map<String, String> map, JSONObject data, String bankType, String bankurl, String dayLimit,String singleLimit) {
            LogUtils.d("bankList ", bankType);
            //判断json里是否包含字段
            if (data.has(bankType)) {
                try {
                    //判断字段是否满足JSON对象
                    if (data.get(bankType) instanceof JSONObject) {
                        // Builds four parallel strings with the same layout: each letter present,
                        // then one value per bank in that group, every token ending in a pipe.
                        JSONObject cardObject = data.getJSONObject(bankType);
                        StringBuffer bankName = new StringBuffer();
                        StringBuffer bankCardUrl = new StringBuffer();
                        StringBuilder bankDayLimit = new StringBuilder();
                        StringBuilder bankSingleLimit = new StringBuilder();
                        for (int i = 0; i < lettersLength; i++) {
                            if (cardObject.has(letters[i])) {
                                bankName.append(letters[i]+ "|");
                                bankCardUrl.append(letters[i]+ "|");
                                bankDayLimit.append(letters[i]+ "|");
                                bankSingleLimit.append(letters[i]+ "|");

                                JSONArray bank = cardObject.getJSONArray(letters[i]);
                                for (int j = 0; j < bank.length(); j++) {
                                    //数据解析，银行拼接
                                    BankInfo bankInfo = JSON.parseObject(bank.get(j).toString(),BankInfo.class);
                                    // String concatenation turns a null name, URL or limit into
                                    // the text null, so every bank keeps one token in each string
                                    // and positions stay aligned across all four.
                                    bankName.append(bankInfo.getBankRescName() + "|");
                                    bankCardUrl.append(bankInfo.getBankIconUrl() + "|");
                                    bankDayLimit.append(bankInfo.getDayLimit()+"|");
                                    bankSingleLimit.append(bankInfo.getSingleLimit()+"|");
                                }
                            }
                        }
                        LogUtils.d(TAG, bankName.toString());
                        // For example, if the letters array contains A and C, with bank X under A
                        // and banks Y and Z under C, the name string is A|X|C|Y|Z|, and the URL
                        // string has the matching icon addresses at the same positions.
                        map.put(bankType, bankName.toString());
                        LogUtils.d(TAG, bankCardUrl.toString());
                        map.put(bankurl, bankCardUrl.toString());
                        // Limit strings go under the keys the caller passes in, such as
                        // depositDayLimt and depositSingleLimit for the deposit group.
                        map.put(dayLimit,bankDayLimit.toString());
                        map.put(singleLimit,bankSingleLimit.toString());
                    }
                } catch (JSONException e) {
                    // A caught failure partway through leaves all four keys for this group unset,
                    // since the map entries are written only after the whole group parses.
                    LogUtils.d(TAG, "json error");
                    if (!parseFailed) {
                        parseFailed = true;
                        mBankList.onUpdate(null);
                    }
                }
            }
        }
    };
}

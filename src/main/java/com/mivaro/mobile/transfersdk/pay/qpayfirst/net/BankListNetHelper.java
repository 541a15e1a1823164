/*
 * Fetches the transfer bank list for a pay order and turns the reply into pipe-delimited strings
 * for the caller. sendBankListRequest encrypts {"payOrderId": ...} into a single "data" form field
 * and POSTs it. bankListListener then reads the "depositBank" and "creditBank" objects, which are
 * grouped by letter keys, and stores the bank names and icon URLs in a map that becomes the
 * CashierBean's response data. The NetDataListener given to setBankList gets the filled bean on
 * success, or null for a null reply, a non-success response code or a JSON error.
 */
package com.mivaro.mobile.transfersdk.pay.qpayfirst.net;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.mivaro.mobile.transfersdk.pay.CashierApplication;
import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.common.Strs;
import com.mivaro.mobile.transfersdk.pay.common.net.CashierBeanRequest;
import com.mivaro.mobile.transfersdk.pay.common.net.NetDataHelper;
import com.mivaro.mobile.transfersdk.pay.common.net.NetDataListener;
import com.mivaro.mobile.transfersdk.pay.common.net.VolleyRequestController;
import com.mivaro.mobile.transfersdk.pay.common.net.model.CashierBean;
import com.mivaro.mobile.transfersdk.pay.common.utils.SdkEncrypt;
import com.mivaro.mobile.transfersdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.transfersdk.pay.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.BankInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询银行卡列表信息
 */
public class BankListNetHelper extends NetDataHelper {

    private static final String TAG = BankListNetHelper.class.getSimpleName();

    /**
     * Result callback; the listener calls it without a null check, so setBankList must run before
     * any response arrives.
     */
    private NetDataListener<CashierBean> mBankList;

    public void setBankList(NetDataListener<CashierBean> mBankList) {
        this.mBankList = mBankList;
    }

    private Response.Listener<CashierBean> bankListListener = new Response.Listener<CashierBean>() {

        // Read once from the resources when the helper is constructed. Only keys found in this
        // array are scanned, in the array's order, so any other key inside a bank group is
        // ignored.
        private String[] letters = CashierApplication.getInstance().getResources()
                .getStringArray(R.array.paysdk_uppercase_letters);

        private int lettersLength = letters.length;

        // Set by onBankResponse when a JSONException occurs and reset at the start of each
        // successful response, so one bad reply does not block later ones.
        private boolean mJsonError;

        @Override
        public void onResponse(CashierBean cashierBean) {
            if (cashierBean == null) {
                mBankList.onUpdate(null);
            } else {
                if (Strs.NETWORK_RESPONSECODE_SUCCESS.equals(cashierBean.getResponseCode())) {
                    Map<String, String> bankMap = new HashMap<>();
                    JSONObject jsonObject = cashierBean.getJsonObject();
                    mJsonError = false;
                    onBankResponse(bankMap, jsonObject, "depositBank", "depositCardUrl");
                    if (!mJsonError) {
                        // Credit parsing is skipped after a deposit failure. The return below
                        // prevents a second onUpdate, because the catch block has already
                        // delivered null.
                        onBankResponse(bankMap, jsonObject, "creditBank", "creditCardUrl");
                    }
                    if (mJsonError) {
                        return;
                    }
                    cashierBean.setResponseData(bankMap);
                    mBankList.onUpdate(cashierBean);
                } else {
                    LogUtils.d(TAG, "success false");
                    mBankList.onUpdate(null);
                }
            }
        }

        // Writes two entries: under name, letters followed by their banks, and under bankurl the
        // icon URLs at the same positions. For example, with letters A and B and
        // {"B":[{"bankRescName":"Z","bankIconUrl":"z"}]}, the result is "B|Z|" and "B|z|". If name
        // is absent or not an object, neither key is added.
        private void onBankResponse(Map<String, String> bankMap, JSONObject jsonObject, String name, String bankurl) {
            LogUtils.d("bankList ", name);
            if (jsonObject.has(name)) {
                try {
                    if (jsonObject.get(name) instanceof JSONObject) {
                        JSONObject bankobj = jsonObject.getJSONObject(name);
                        StringBuffer bankbuffer = new StringBuffer();
                        StringBuffer urlbuffer = new StringBuffer();
                        for (int i = 0; i < lettersLength; i++) {
                            if (bankobj.has(letters[i])) {
                                bankbuffer.append(letters[i] + "|");
                                urlbuffer.append(letters[i] + "|");
                                JSONArray banks = bankobj.getJSONArray(letters[i]);
                                for (int j = 0; j < banks.length(); j++) {
                                    BankInfo bankInfoObj = JSON.parseObject(
                                            banks.get(j).toString(), BankInfo.class);
                                    bankbuffer.append(bankInfoObj.getBankRescName() + "|");
                                    urlbuffer.append(bankInfoObj.getBankIconUrl() + "|");
                                }
                            }
                        }
                        LogUtils.d(TAG, bankbuffer.toString());
                        bankMap.put(name, bankbuffer.toString());
                        LogUtils.d(TAG, urlbuffer.toString());
                        bankMap.put(bankurl, urlbuffer.toString());
                    }
                } catch (JSONException e) {
                    LogUtils.d(TAG, "json error");
                    mJsonError = true;
                    mBankList.onUpdate(null);
                }
            }
        }
    };

    public void sendBankListRequest(String payOrderId) {
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(ConfigNetwork.getInstance().sdkServiceUrl);
        // The endpoint is appended to the configured service base URL. The order id travels only
        // inside the encrypted "data" value.
        urlBuffer.append("card/queryTransBankList.do?");

        Map<String, Object> map = new HashMap<>();
        map.put("payOrderId", payOrderId);
        String jsonStr = JSON.toJSONString(map);
        LogUtils.d(urlBuffer.toString() + jsonStr);

        Map<String, String> cashierRequest = new HashMap<>();
        String params = SdkEncrypt.pbeLocalEncrypt(jsonStr);
        cashierRequest.put("data", params);

        // this is passed as the error listener, so request failures go to NetDataHelper's handling
        // and not to bankListListener.
        CashierBeanRequest cashierBeanRequest = new CashierBeanRequest(
                Request.Method.POST, urlBuffer.toString(), cashierRequest,
                bankListListener, this);
        VolleyRequestController.getInstance().addToRequestQueue(cashierBeanRequest);
    }
}

/*
 * Abstract base for network helpers: it serves as the Volley error listener and as the handle for
 * cancelling the helper's requests, and it builds request data. builderParam joins a map into
 * key=value pairs. builderRSAParam and builderPBEParam encrypt that string and URL-encode the
 * result. builderUrl appends form-encoded pairs to a base URL.
 */
package com.mivaro.mobile.transfersdk.pay.common.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.transfersdk.pay.common.Strs;
import com.mivaro.mobile.transfersdk.pay.common.utils.RSACoder;
import com.mivaro.mobile.transfersdk.pay.common.utils.SdkEncrypt;
import com.mivaro.mobile.transfersdk.pay.common.utils.ToastUtil;
import com.mivaro.mobile.transfersdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.transfersdk.pay.common.view.ProgressView;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public abstract class NetDataHelper implements Response.ErrorListener {
    private static final String TAG = NetDataHelper.class.getSimpleName();
    /**
     * 取消网络请求
     */
    public void cancelPendingRequests() {
        VolleyRequestController.getInstance().cancelPendingRequests(this);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The progress dialog is closed for every error type, so it cannot stay on screen after a
        // failed request.
        ProgressView.getInstance().dismissProgress();
        // CashierBeanRequest raises this error after posting the SDK exit, so here only a log line
        // is written and no toast is shown.
        if (error instanceof NeedLogonError) {
            LogUtils.d(TAG, "NeedLogonError:" + error.getMessage());
        } else {
            String erroMsg = VolleyErrorHelper.getMessage(error);
            ToastUtil.showMessage(erroMsg);
        }
    }

    protected String builderRSAParam(Map<String, String> param) {
        String result = "";
        try {
            String PUBLICKEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4a2yQwtEGxWEOps3RcqODzI0IlBXFgqCTkR5m4UoAzvSKEsZ9/z1Lo6aWvJa9H3f9+ts0JfEgCD4LlG2QKmsk2y2F9Pq8se3+VTLsVZWoPX+kN2wNNjGfrbytEIiVFxdiG3v3uFUu3gJLuFgdET6Lw3OGwLwIuyXXCkEURFaBYvbp7A7MbBePcVlBvhRxgXPbcpjRYEsVIdEKDQ3tW0xt0Mx+PC8ZA1fyNmsUVu0dpdORXSpGyz3EMfz/j9VohZ3DJu02Zu401yDTfrpWC/4oLjnKaJyl2QXOW1IEB7UAqv0bafQ+L75KiMbcu7bd3XR6V1BRRrPHhLXNN3xbYIG3wIDAQAB";
            String data = this.builderParam(param);
            // The ciphertext from RSACoder is URL-encoded so it can travel as a form value; any
            // exception is logged, and the method then returns an empty string instead of
            // throwing.
            result = java.net.URLEncoder.encode(RSACoder.encryptByPublicKey(data, PUBLICKEY),
                    "UTF-8");
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return result;
    }

    protected String builderPBEParam(Map<String, String> param) {
        String result = "";
        try {
            String data = this.builderParam(param);
            // Only the length is logged, not the data itself.
            LogUtils.d("url", "data length = " + data.length());
            // Same pattern as the RSA variant: on any exception the error is logged and the result
            // stays an empty string.
            result = java.net.URLEncoder.encode(SdkEncrypt.pbeLocalEncrypt(data),
                    "UTF-8");
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return result;
    }

    protected String builderParam(Map<String, String> param) {
        StringBuffer data = new StringBuffer();
        if (param != null) {
            Iterator<Map.Entry<String, String>> it = param.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                String key = entry.getKey();
                // Each value is looked up by its key and appended without encoding: {a=1, b=2}
                // becomes "a=1&b=2", and a null map becomes "".
                data.append(key).append("=").append(param.get(key));
                if (it.hasNext()) {
                    data.append("&");
                }
            }
        }
        LogUtils.d("dataStr length = " + data.length());
        return data.toString();
    }


    /**
     * 拼接完整URL地址
     */
    protected String builderUrl(String callURL, String function, List<NameValuePair> params) {
        StringBuffer callURLs = new StringBuffer(callURL);
        callURLs.append(function);
        callURLs.append(URLEncodedUtils.format(params, Strs.UTF_8));
        LogUtils.d(callURLs.toString());
        return callURLs.toString();
    }
}

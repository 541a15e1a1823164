/*
 * Base class for the SDK's network callers: it acts as the Volley error listener for their
 * requests. It also offers helpers that turn a parameter map into a plain, PBE-encrypted or
 * RSA-encrypted form string and that build GET URLs. Errors other than NeedLogonError close the
 * shared progress view and show a toast with text chosen by VolleyErrorHelper. A NeedLogonError is
 * only logged, because CashierBeanRequest has already started the SDK exit.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.RSACoder;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.SdkEncrypt;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ToastUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.log.LogUtils;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.ProgressView;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public abstract class NetDataHelper implements Response.ErrorListener {

    private static final String TAG = NetDataHelper.class.getSimpleName();

    public NetDataHelper() {
    }

    public void cancelPendingRequests() {
        // Passes this instance to VolleyRequestController.cancelPendingRequests as the key for the
        // requests to cancel.
        VolleyRequestController.getInstance().cancelPendingRequests(this);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        if(volleyError instanceof NeedLogonError) {
            LogUtils.d(TAG, "NeedLogonError:" + volleyError.getMessage());
        } else {
            ProgressView.getInstance().dismissProgress();
            ToastUtil.showMessage(VolleyErrorHelper.getMessage(volleyError));
        }
    }

    /**
     * Joins the map with builderParam, encrypts the result through RSACoder with the fixed public
     * key below, then URL-encodes the ciphertext so it can be sent as a form value. Any exception
     * is logged and "" is returned, so callers get an empty parameter and never an exception.
     */
    protected String builderRSAParam(Map<String, String> map) {
        try {
            return URLEncoder.encode(RSACoder.encryptByPublicKey(builderParam(map),
                    "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4a2yQwtEGxWEOps3RcqODzI0IlBXFgqCTkR5m4UoAzvSKEsZ9/z1Lo6aWvJa9H3f9+ts0JfEgCD4LlG2QKmsk2y2F9Pq8se3+VTLsVZWoPX+kN2wNNjGfrbytEIiVFxdiG3v3uFUu3gJLuFgdET6Lw3OGwLwIuyXXCkEURFaBYvbp7A7MbBePcVlBvhRxgXPbcpjRYEsVIdEKDQ3tW0xt0Mx+PC8ZA1fyNmsUVu0dpdORXSpGyz3EMfz/j9VohZ3DJu02Zu401yDTfrpWC/4oLjnKaJyl2QXOW1IEB7UAqv0bafQ+L75KiMbcu7bd3XR6V1BRRrPHhLXNN3xbYIG3wIDAQAB"),
                    "UTF-8");
        } catch(Exception e) {
            LogUtils.e(e);
        }
        return "";
    }

    protected String builderPBEParam(Map<String, String> map) {
        try {
            String dataStr = builderParam(map);
            LogUtils.d("url", "data length = " + dataStr.length());
            // The joined string is PBE-encrypted and URL-encoded; only its length is logged. A
            // failure returns "".
            return URLEncoder.encode(SdkEncrypt.pbeLocalEncrypt(dataStr), "UTF-8");
        } catch(Exception e) {
            LogUtils.e(e);
        }
        return "";
    }

    /** 参数列表参数拼接 */
    protected String builderParam(Map<String, String> map) {
        StringBuffer dataStr = new StringBuffer();
        if(map != null) {
            Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
            while(iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                dataStr.append(key).append("=").append(map.get(key));
                if(iterator.hasNext()) {
                    dataStr.append("&");
                }
            }
        }
        LogUtils.d("dataStr length = " + dataStr.length());
        return dataStr.toString();
    }

    /** url地址拼接 */
    protected String builderUrl(String baseUrl, String contextPath, List<NameValuePair> para) {
        StringBuffer urlString = new StringBuffer(baseUrl);
        urlString.append(contextPath);
        urlString.append(URLEncodedUtils.format(para, "UTF-8"));
        LogUtils.d(urlString.toString());
        return urlString.toString();
    }
}

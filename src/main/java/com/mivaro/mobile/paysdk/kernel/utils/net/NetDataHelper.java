/*
 * An abstract base for SDK callers that make Volley requests. It acts as their shared error
 * listener, and it can cancel pending requests through VolleyRequestController. builderParam
 * flattens a map into "k=v&k=v". builderRSAParam and builderPBEParam encrypt that text and then
 * URL-encode it, and builderUrl assembles GET urls. Subclasses may override builderParam and
 * builderUrl to change these formats.
 */
package com.mivaro.mobile.paysdk.kernel.utils.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.RSACoder;
import com.mivaro.mobile.paysdk.kernel.utils.SdkEncrypt;
import com.mivaro.mobile.paysdk.kernel.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.view.ProgressView;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public abstract class NetDataHelper implements Response.ErrorListener {

    private static final String TAG = NetDataHelper.class.getSimpleName();



    public void cancelPendingRequests() {
        // Delegates to the shared VolleyRequestController and passes this helper as the argument.
        VolleyRequestController.getInstance().cancelPendingRequests(this);
    }

    @Override
    public void onErrorResponse(VolleyError error) {//网络请求异常统一处理
        // The progress view is closed before any message is shown, so it does not stay on screen
        // after a failure. A NeedLogonError is only logged; every other error shows a toast with
        // text from VolleyErrorHelper.
        ProgressView.getInstance().dismissProgress();
        if (error instanceof NeedLogonError) {
            LogUtils.d(TAG, "NeedLogonError:" + error.getMessage());
        } else {
            ToastUtil.showMessage(VolleyErrorHelper.getMessage(error));
        }
    }

    protected String builderRSAParam(Map<String, String> map) {
        String param = "";
        try {
            // The flattened parameters are encrypted with the public key below through RSACoder,
            // then URL-encoded. Any exception is logged and gives an empty string.
            String requestJsonString = builderParam(map);
            String str =
                    "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4a2yQwtEGxWEOps3R" +
                            "cqODzI0IlBXFgqCTkR5m4UoAzvSKEsZ9/z1Lo6aWvJa9H3f9+ts0JfEgCD4" +
                            "LlG2QKmsk2y2F9Pq8se3+VTLsVZWoPX+kN2wNNjGfrbytEIiVFxdiG3v3uF" +
                            "Uu3gJLuFgdET6Lw3OGwLwIuyXXCkEURFaBYvbp7A7MbBePcVlBvhRxgXPbc" +
                            "pjRYEsVIdEKDQ3tW0xt0Mx+PC8ZA1fyNmsUVu0dpdORXSpGyz3EMfz/j9Vo" +
                            "hZ3DJu02Zu401yDTfrpWC/4oLjnKaJyl2QXOW1IEB7UAqv0bafQ+L75KiMb" +
                            "cu7bd3XR6V1BRRrPHhLXNN3xbYIG3wIDAQAB";
            param = URLEncoder
                    .encode(RSACoder.encryptByPublicKey(requestJsonString, str), "UTF-8");

        } catch (Exception e) {
            LogUtils.e(e);
        }
        return param;
    }

    /**
     * Same as builderRSAParam but with SdkEncrypt.
     */
    protected String builderPBEParam(Map<String, String> map) {
        String param = "";
        try {
            // Same flow as the RSA variant, but encryption is done by SdkEncrypt.pbeLocalEncrypt;
            // any failure leaves the empty string.
            String requestJsonString = builderParam(map);
            LogUtils.d("url", "data length = " + requestJsonString.length());
            param = URLEncoder
                    .encode(SdkEncrypt.pbeLocalEncrypt(requestJsonString), "UTF-8");

        } catch (Exception e) {
            LogUtils.e(e);
        }
        return param;
    }

    /**
     * 组装接口参数，如有特殊要求，可以在子类中重写
     *
     * @param map
     * @return
     */
    protected String builderParam(Map<String, String> map) {
        // Keys and values are appended without encoding, in map iteration order: {a=1, b=2} gives
        // "a=1&b=2", and a null map gives "".
        StringBuffer dataStr = new StringBuffer();
        if (map != null) {
            Iterator<Map.Entry<String, String>> paramsData = map.entrySet().iterator();
            while (paramsData.hasNext()) {
                Map.Entry<String, String> entry = paramsData.next();
                String key = entry.getKey();
                String value = map.get(key);
                dataStr.append(key).append("=").append(value);
                if (paramsData.hasNext()) {
                    dataStr.append("&");
                }
            }
        }
        LogUtils.d("dataStr length = " + dataStr.length());
        return dataStr.toString();
    }

    /**
     * 组装接口链接，如有特殊要求，可以在子类中重写
     *
     * @param banner   服务器地址
     * @param QueryUrl "api/client/getStdBankList.do?"
     * @param param
     * @return
     */
    protected String builderUrl(String banner, String QueryUrl, List<NameValuePair> param) {
        StringBuffer mOptionUrl = new StringBuffer(banner);
        mOptionUrl.append(QueryUrl);
        mOptionUrl.append(URLEncodedUtils.format(param, "UTF-8"));
        LogUtils.d(mOptionUrl.toString());
        return mOptionUrl.toString();
    }
}

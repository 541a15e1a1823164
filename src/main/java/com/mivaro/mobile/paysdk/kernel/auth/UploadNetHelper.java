/*
 * Sends the querySystemInfo request to the auth host and hands the parsed CashierBean to the
 * caller's listener. The URL is AUTH_URL plus "preview/querySystemInfo.do?" plus the form-encoded
 * pairs. The same pair list is also given to CashierBeanRequest.
 */
package com.mivaro.mobile.paysdk.kernel.auth;

import com.android.volley.Response;
import com.mivaro.mobile.paysdk.kernel.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.net.CashierBeanRequest;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyRequestController;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class UploadNetHelper extends NetDataHelper {
    private NetDataListener<CashierBean> ntListener;
    /**
     * Base address for the request, read from ConfigNetwork when the helper is created.
     */
    String AUTH_URL = ConfigNetwork.getInstance().ftisHeadUrl;

    public void setNtListener(NetDataListener<CashierBean> ntListener) {
        this.ntListener = ntListener;
    }

    /**
     * 获取系统时间
     *
     * @param ntListener
     */
    public void sendGetCurrentTimeRequest(final NetDataListener<CashierBean> ntListener) {
        StringBuffer urlString = new StringBuffer(AUTH_URL);
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("service", "querySystemInfo"));
        urlString.append("preview/querySystemInfo.do?");
        // With the single pair, the query part becomes "service=querySystemInfo".
        String url = urlString + URLEncodedUtils.format(list, "UTF-8");
        // The helper is passed as the request's last argument and is also used as the queue tag.
        CashierBeanRequest request = new CashierBeanRequest(url, list, getListener(ntListener), this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * 网络请求回调函数
     *
     * @param ntListener
     * @return
     */
    private Response.Listener<CashierBean> getListener(final NetDataListener<CashierBean> ntListener) {
        Response.Listener<CashierBean> listener = new Response.Listener<CashierBean>() {
            @Override
            public void onResponse(CashierBean response) {
                // A null response, or a null listener, is dropped silently, so the caller gets no
                // callback at all.
                if (null != response) {
                    LogUtils.i("volley", response.toString());
                    if (null != ntListener) {
                        ntListener.onUpdate(response);
                    }
                }
            }
        };
        return listener;
    }
}

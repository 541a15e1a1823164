/*
 * Lazily builds one shared Volley RequestQueue. It has a disk cache under the app cache directory
 * and a network layer that adds cookies and a User-Agent to each request. Callers get the
 * singleton, add requests with or without caching under a tag, and cancel by tag. Cookies pass
 * through ZLNetworkUtil: they are read for the request URL before sending, and each Set-Cookie
 * header of the response is written back for the same URL.
 */
package com.mivaro.mobile.paysdk.kernel.utils.net;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HurlStack;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.ZLNetworkUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SDK 唯一的 Volley 请求队列。请求带上 PayKernelApplication 的 cookie，响应的 Set-Cookie 写回同一个 CookieStore。
 */
public class VolleyRequestController {

    private static final String TAG = "VolleyRequestController";
    private static VolleyRequestController instance;
    private RequestQueue mRequestQueue;

    private VolleyRequestController() {
    }

    public static synchronized VolleyRequestController getInstance() {
        if (instance == null) {
            instance = new VolleyRequestController();
        }
        return instance;
    }

    /**
     * This is synchronized so concurrent first calls create and start only one queue.
     * PayKernelApplication must already exist.
     */
    public synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            File cacheDir = new File(PayKernelApplication.getInstance().getCacheDir(), "paysdk_volley");
            mRequestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new CookieHurlStack()));
            // start() launches Volley's cache and network dispatcher threads. Without it, added
            // requests would never run.
            mRequestQueue.start();
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        if (request != null) {
            // Every request added here shares TAG, so cancelPendingRequests(TAG) cancels all of
            // them together.
            request.setTag(TAG);
            getRequestQueue().add(request);
        }
    }

    /**
     * 不缓存的请求，tag 用于 cancelPendingRequests；请求构建失败时 request 为 null，直接忽略
     */
    public <T> void addToRequestQueueWithoutCache(Request<T> request, Object tag) {
        if (request == null) {
            LogUtils.d(TAG, "request is null");
            return;
        }
        request.setShouldCache(false);
        // A null tag falls back to TAG, so such requests are cancelled together with those from
        // addToRequestQueue.
        request.setTag(tag == null ? TAG : tag);
        getRequestQueue().add(request);
    }

    public void cancelPendingRequests(Object tag) {
        // Before the queue exists no request can be pending, so nothing is done.
        if (mRequestQueue != null && tag != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /** 带 cookie 的 HurlStack */
    private static class CookieHurlStack extends HurlStack {

        @Override
        public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
                throws IOException, AuthFailureError {
            // Copying leaves the map passed in untouched. Cookie and User-Agent set below replace
            // any same-named entries from it.
            Map<String, String> headers = new HashMap<String, String>(additionalHeaders);
            String cookies = ZLNetworkUtil.getCookieStoreStr(request.getUrl());
            if (!TextUtils.isEmpty(cookies)) {
                headers.put("Cookie", cookies);
            }
            headers.put("User-Agent", ZLNetworkUtil.getUserAgent());
            // The response's header list keeps each Set-Cookie line as its own entry, so the loop
            // below collects all of them.
            HttpResponse response = super.executeRequest(request, headers);
            List<String> setCookies = new ArrayList<String>();
            for (Header header : response.getHeaders()) {
                if ("Set-Cookie".equalsIgnoreCase(header.getName())) {
                    setCookies.add(header.getValue());
                }
            }
            // This is called even when the response had no Set-Cookie headers, with an empty list.
            ZLNetworkUtil.createOrUpdateCookieStore(setCookies, request.getUrl());
            return response;
        }
    }
}

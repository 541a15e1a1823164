package com.mivaro.mobile.ebuy.snsdk.net.task;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResponse;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.Map;

/**
 * A request task on the Volley queue of SuningCaller. Volley answers on the main thread: the
 * answer (or error) is turned into a SuningNetResult by the subclass, handed to the result
 * listener, and the lifecycle ends with onFinished(). A cancelled task hands on nothing.
 */
public abstract class SuningNetTask<T> {

    public interface OnResultListener {
        <T> void onResult(SuningNetTask<T> task, SuningNetResult result);
    }

    public interface LifecycleCallbacks {
        <T> void onStart(SuningNetTask<T> task);

        <T> void onCanceled(SuningNetTask<T> task);

        <T> void onFinished(SuningNetTask<T> task);
    }

    public static final int TL_TYPE_NONE = 0;
    public static final int TL_TYPE_NORMAL = 1;
    public static final int TL_TYPE_FOLLOW_UP = 2;

    private int id;
    private Object mTag;
    private boolean mCanceled = false;
    private int loadingType = TL_TYPE_NORMAL;
    private OnResultListener onResultListener;
    private LifecycleCallbacks lifecycleCallbacks;
    private Request<T> mRequest;
    private SuningNetResponse mNetworkResponse;

    /**
     * Queues the request of getRequest(); nothing happens when it is null or the task is
     * cancelled.
     */
    public void execute() {
        if (isCanceled()) {
            SuningLog.w(this, "task is canceled.");
            return;
        }
        Request<T> request = getRequest();
        if (request == null) {
            return;
        }
        mRequest = request;
        onStart();
        SuningCaller.getInstance().addToRequestQueue(request, this, false);
    }

    public abstract Request<T> getRequest();

    /** Turns the parsed answer into the result handed to the listener. */
    public abstract SuningNetResult onNetResponse(T response);

    /** Turns a failed request into the result handed to the listener. */
    public abstract SuningNetResult onNetErrorResponse(SuningNetError error);

    protected Response.Listener<T> getResponseListener() {
        return new Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                if (!isCanceled()) {
                    deliverResult(onNetResponse(response));
                }
            }
        };
    }

    /**
     * A 3xx answer with a Location goes to onRedirect first; any other error reaches
     * SuningCaller's task error listener, then onNetErrorResponse.
     */
    protected Response.ErrorListener getErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isCanceled()) {
                    return;
                }
                NetworkResponse response = error.networkResponse;
                if (response != null && response.statusCode >= 300 && response.statusCode < 400
                        && response.headers != null) {
                    String location = response.headers.get("Location");
                    if (!TextUtils.isEmpty(location) && onRedirect(location)) {
                        return;
                    }
                }
                SuningNetError netError = new SuningNetError(error,
                        mNetworkResponse == null ? null : mNetworkResponse.response);
                SuningCaller.getInstance().onTaskError(SuningNetTask.this, netError);
                deliverResult(onNetErrorResponse(netError));
            }
        };
    }

    private void deliverResult(SuningNetResult result) {
        if (onResultListener != null) {
            onResultListener.onResult(this, result);
        }
        onFinished();
    }

    public Map<String, String> getHeaders() {
        return null;
    }

    public String getBodyContentType() {
        return null;
    }

    /**
     * Returns true when the redirect was taken care of; the error path runs otherwise.
     */
    protected boolean onRedirect(String url) {
        return false;
    }

    protected void onRetry(int retryCount, Request<T> request) {
    }

    /** The raw answer of the request, set by the request before and after parsing. */
    public void setNetworkResponse(SuningNetResponse response) {
        mNetworkResponse = response;
    }

    public void setId(int i) {
        id = i;
    }

    public int getId() {
        return id;
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object object) {
        mTag = object;
    }

    /** Repeated calls do nothing; onCanceled() runs on the caller's thread. */
    public void cancel() {
        if (!isCanceled()) {
            mCanceled = true;
            if (mRequest != null) {
                mRequest.cancel();
            }
            onCanceled();
        }
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public void setLoadingType(int type) {
        loadingType = type;
    }

    public int getLoadingType() {
        return loadingType;
    }

    /** Whether the user may cancel the loading dialog: not for these tasks. */
    public boolean isLoadingCancelable() {
        return false;
    }

    public final void setOnResultListener(OnResultListener listener) {
        onResultListener = listener;
    }

    public void setLifecycleCallbacks(LifecycleCallbacks callbacks) {
        lifecycleCallbacks = callbacks;
    }

    protected void onStart() {
        if (lifecycleCallbacks != null) {
            lifecycleCallbacks.onStart(this);
        }
    }

    protected void onCanceled() {
        if (lifecycleCallbacks != null) {
            lifecycleCallbacks.onCanceled(this);
        }
    }

    protected void onFinished() {
        if (lifecycleCallbacks != null) {
            lifecycleCallbacks.onFinished(this);
        }
    }
}

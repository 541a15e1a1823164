/*
 * Uploads files and text fields as a multipart form POST through OkHttp, runs the call on its own
 * thread and delivers a SuningNetResult on the main thread. execute checks state, builds the
 * request and call, fires onStart and starts a thread that runs run. run executes the call and
 * converts the response with onResponse or onNetErrorResponse. It sends the result as a Message to
 * a Handler on the main looper, which calls handleMessage. handleMessage notifies the result
 * listener and then onFinished. cancel sets a flag that run checks before and after the call, and
 * it cancels the pending call. isRunning and mCanceled gate repeated execution.
 */
package com.mivaro.mobile.ebuy.snsdk.net.task;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.VolleyLog;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.internal.tls.OkHostnameVerifier;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SuningFileTask implements Runnable {

    public interface OnResultListener {
        void onResult(SuningFileTask task, SuningNetResult result);
    }

    public interface LifecycleCallbacks {
        void onStart(SuningFileTask task);
        void onCanceled(SuningFileTask task);
        void onFinished(SuningFileTask task);
    }

    public static final String NAME_FILE_DEF = "file";

    public static final MediaType MEDIA_TYPE_MARKDOWN = MediaType
            .parse("text/x-markdown; charset=utf-8");
    public static final int TL_TYPE_NONE = 0;
    public static final int TL_TYPE_NORMAL = 1;
    public static final int TL_TYPE_FOLLOW_UP = 2;

    /**
     * Public and non-final, so it can be replaced; the default is assembled once at class load
     * from the OS release, default language and device model.
     */
    public static String USER_AGENT = "Mozilla/5.0(Linux; U;SNEBUY-APP;SNCLIENT; Android "
            + android.os.Build.VERSION.RELEASE + "; "
            + Locale.getDefault().getLanguage() + "; "
            + android.os.Build.MODEL
            + ") AppleWebKit/533.0 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";

    /**
     * Kept across executions of the same task; User-Agent is put before the getHeaders entries, so
     * a custom User-Agent overrides the default.
     */
    private final Map<String, String> mHeaders = new HashMap<String, String>();

    private Object mTag = null;
    private int id;

    private boolean mCanceled = false;

    private Call mRequestCall;

    private LifecycleCallbacks lifecycleCallbacks;

 // 默认的加载方式
    private int loadingType = TL_TYPE_NORMAL;
 // 默认无法取消加载
    private boolean loadingCancelable = false;

    private Handler mHandler;
    private OnResultListener onResultListener;
    private boolean isRunning;

    public SuningFileTask() {
        mHandler = new TaskHandler(Looper.getMainLooper(), this);
    }

    public final void execute() {
        // Once canceled, a task can never execute again because mCanceled is never reset; a
        // running task cannot be started twice.
        if (isRunning() || isCanceled()) {
            SuningLog.w(this, "is running or is canceled.");
            return;
        }
        Request.Builder requestBuilder = new Request.Builder();
        String reqUrl = getUrl();
        // Returning here skips onStart, so no lifecycle callback fires for an empty URL.
        if (TextUtils.isEmpty(reqUrl)) {
            SuningLog.e(this, "url is empty.");
            return;
        }

        // An installed modifier may rewrite the URL before it is used.
        SuningCaller.HttpUrlModifier httpUrlModifier = SuningCaller.getInstance().getHttpUrlModifier();
        if (httpUrlModifier != null) {
            reqUrl = httpUrlModifier.performModify(reqUrl);
        }
        requestBuilder.url(reqUrl);

        mHeaders.put("User-Agent", USER_AGENT);
        // 添加自定义头信息
        Map<String, String> headers = getHeaders();
        if (headers != null && !headers.isEmpty()) {
            mHeaders.putAll(headers);
        }
        for (Map.Entry<String, String> entry : mHeaders.entrySet()) {
            requestBuilder.addHeader(entry.getKey(), entry.getValue());
        }

        MultipartBuilder multipartBuilder = new MultipartBuilder();
        multipartBuilder.type(MultipartBuilder.FORM);
        List<NameValuePair> postTextList = getPostTextList();
        if (postTextList != null && !postTextList.isEmpty()) {
            for (NameValuePair postText : postTextList) {
                // Text fields with a null or empty name are dropped; a null value is sent as an
                // empty field.
                if (TextUtils.isEmpty(postText.getName())) {
                    continue;
                }
                if (postText.getValue() == null) {
                    multipartBuilder.addFormDataPart(postText.getName(), "");
                } else {
                    multipartBuilder.addFormDataPart(postText.getName(), postText.getValue());
                }
            }
        } else {
            SuningLog.e(this, "post string list is null or empty.");
        }

        List<File> postFileList = getPostFileList();
        if (postFileList != null && !postFileList.isEmpty()) {
            for (File postFile : postFileList) {
                // Null or missing files are skipped silently; every file goes under the same form
                // name from getFileFormName, with the file's own name as filename.
                if (postFile == null || !postFile.exists()) {
                    continue;
                }
                multipartBuilder.addFormDataPart(getFileFormName(), postFile.getName(),
                        RequestBody.create(MEDIA_TYPE_MARKDOWN, postFile));
            }
        } else {
            SuningLog.e(this, "post file list is null or empty.");
        }
        requestBuilder.post(multipartBuilder.build());

        Request request = requestBuilder.build();

        OkHttpClient okHttpClient = SuningCaller
                .getInstance().getOKHttpClient();
        // In debug mode the client's hostname verifier is replaced with one that logs each host
        // and then delegates to OkHostnameVerifier for the actual decision.
        if (VolleyLog.DEBUG) {
            okHttpClient.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String s, SSLSession sslSession) {
                    SuningLog.w("SuningHurlStack.OkHttpClient", "HostnameVerifier : " + s);
                    return OkHostnameVerifier.INSTANCE.verify(s, sslSession);
                }
            });
        }
        // The call is stored before the thread starts so cancel can abort it while it is in
        // flight.
        mRequestCall = okHttpClient.newCall(request);
        onStart();
        new Thread(this).start();
    }

    @Override
    public void run() {
        // This path runs on the worker thread, so onFinished and its callback fire off the main
        // thread here.
        if (mRequestCall == null) {
            onFinished();
            SuningLog.e(this, "Request call is null.");
            return;
        }
        try {
            if(!isCanceled()){
                Response response = mRequestCall.execute();
                // If cancel happened during the call, the body is closed and no result is
                // delivered.
                if(!isCanceled()){
                    Message msg = mHandler.obtainMessage();
                    // onResponse runs on the worker thread; only delivering the resulting object
                    // is moved to the main thread.
                    msg.obj = onResponse(response);
                    mHandler.sendMessage(msg);
                } else {
                    response.body().close();
                }
            }
        }  catch (IOException e) {
            // Unless the task was cancelled, an IOException is reported with status -1, meaning no
            // HTTP status is available.
            if (!isCanceled()) {
                Message msg = mHandler.obtainMessage();
                msg.obj = onNetErrorResponse(-1, "");
                mHandler.sendMessage(msg);
            }
            SuningLog.e(this, e);
        }
    }

    /**
     * Successful responses have their body read as a JSON object and passed to onNetResponse. If
     * reading or parsing fails, control falls through to onNetErrorResponse with the HTTP code, so
     * invalid JSON in a 200 reply is reported as an error with status 200. Unsuccessful responses
     * have their body closed and report their code, for example 404.
     */
    public SuningNetResult onResponse(Response response)  {
        if (response.isSuccessful()) {
            try {
                String resultStr = response.body().string();
                SuningLog.d(this, resultStr);
                JSONObject resultJson = new JSONObject(resultStr);
                return onNetResponse(resultJson);
            } catch (IOException e) {
                SuningLog.e(this, e);
            } catch (JSONException e) {
                SuningLog.e(this, e);
            }
        } else {
            try {
                response.body().close();
            } catch (IOException e) {
                SuningLog.e(this, e);
            }
        }
        return onNetErrorResponse(response.code(), "");
    }

    public String getFileFormName() {
        return NAME_FILE_DEF;
    }

    public abstract List<File> getPostFileList();

    public abstract List<NameValuePair> getPostTextList();

    public Map<String, String> getHeaders() {
        return null;
    }

    /**
     * 具体请求的url
     *
     * @return
     */
    public abstract String getUrl();

    /**
     * 实际解析
     *
     * @param response
     * @return
     */
    public abstract SuningNetResult onNetResponse(JSONObject response);

    /**
     * 具体业务层请求错误后的返回结果
     *
     * @return
     */
    public abstract SuningNetResult onNetErrorResponse(int statusCode, String result);

    /**
     * Runs on the main looper. onFinished is called even with no listener set, and it still runs
     * if cancel came after the message was sent.
     */
    public final void handleMessage(Message msg) {
        SuningNetResult result = (SuningNetResult) msg.obj;
        if (onResultListener != null) {
            onResultListener.onResult(this, result);
        }
        onFinished();
    }

    /**
     * 设定请求任务的唯一标示
     *
     * @param i
     */
    public void setId(int i) {
        id = i;
    }

    /**
     * 获取请求任务的唯一标示
     *
     * @return
     */
    public int getId() {
        return id;
    }

    /**
     * 获取请求任务的附加对象
     *
     * @return
     */
    public Object getTag() {
        return mTag;
    }

    /**
     * 设定请求任务的附加对象
     *
     * @param object
     */
    public void setTag(Object object) {
        mTag = object;
    }

    /**
     * 取消请求
     */
    public void cancel() {
        // Only the first call has an effect, so onCanceled fires at most once per task.
        if (!isCanceled()) {
            mCanceled = true;
            if (null != mRequestCall) {
                mRequestCall.cancel();
            }
            onCanceled();
        }
    }

    public void setLifecycleCallbacks(LifecycleCallbacks callbacks) {
        lifecycleCallbacks = callbacks;
    }

    public final void setOnResultListener(OnResultListener listener) {
        onResultListener = listener;
    }

    /**
     * 加载任务开始
     */
    protected void onStart() {
        isRunning = true;
        if (lifecycleCallbacks != null) {
            lifecycleCallbacks.onStart(this);
        }
    }

    protected void onCanceled() {
        isRunning = false;
        if (lifecycleCallbacks != null) {
            lifecycleCallbacks.onCanceled(this);
        }
    }

    /**
     * Empty hook; nothing in this class calls it.
     */
    protected void onRetry(int retryCount, Request request) {

    }

    protected void onFinished() {
        isRunning = false;
        if (lifecycleCallbacks != null) {
            lifecycleCallbacks.onFinished(this);
        }
    }

    public boolean isCanceled(){
        return mCanceled;
    }

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * 设置加载方式
     *
     * @param type
     *            {@link #TL_TYPE_NONE}、 {@link #TL_TYPE_NORMAL}
     *            、{@link #TL_TYPE_FOLLOW_UP}
     */
    public void setLoadingType(int type) {
        // Stored for callers only; nothing in this class reads the loading type or the cancelable
        // flag.
        loadingType = type;
    }

    public int getLoadingType() {
        return loadingType;
    }

    /**
     * 设置加载是否可被用户取消
     *
     * @param cancelable
     *            true 可以取消， false 不能取消
     */
    public void setLoadingCancelable(boolean cancelable) {
        loadingCancelable = cancelable;
    }

    public boolean isLoadingCancelable() {
        return loadingCancelable;
    }

    /**
     * Looks up the task through a weak reference and drops the message if the reference has been
     * cleared.
     */
    private class TaskHandler extends Handler {

        WeakReference<SuningFileTask> mmTaskReference;

        public TaskHandler(Looper looper, SuningFileTask task) {
            super(looper);
            this.mmTaskReference = new WeakReference<SuningFileTask>(task);
        }

        @Override
        public void handleMessage(Message msg) {
            SuningFileTask task = mmTaskReference.get();
            if (task != null) {
                task.handleMessage(msg);
            }
        }
    }
}

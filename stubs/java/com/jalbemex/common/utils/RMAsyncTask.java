package com.jalbemex.common.utils;

import android.os.AsyncTask;

/** Stand-in for the SDK's AsyncTask wrapper around an {@link RMCallBack}. */
public class RMAsyncTask extends AsyncTask<Object, Object, Object> {

    private final RMCallBack callBack;

    public RMAsyncTask(RMCallBack callBack) {
        this.callBack = callBack;
    }

    public void run(Object... params) {
        executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }

    @Override
    protected Object doInBackground(Object... params) {
        return callBack.onCallBackStart(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        callBack.onCallBackFinish(result);
    }
}

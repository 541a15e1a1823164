package com.mivaro.framework.net;

/**
 * Progress of a download, in the order of an AsyncTask's callbacks.
 */
public interface OnProgressListener {

    void onPreExecute();

    void onException(Exception e);

    void onProgressUpdate(long finished, long total, int percent);

    void onPostExecute(Boolean result);
}

/*
 * Runs a StatisticsCallback as an AsyncTask: the callback's background method receives the
 * parameters on a worker thread, and its result is then handed to the callback's post-execute
 * method.
 */
package com.solrotro.libstatistics;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StatisticsTask extends AsyncTask<Object, Object, Object> {

	/**
	 * Shared by every task; a cached pool reuses idle threads and starts new ones as needed.
	 */
	public static ExecutorService threadPool = Executors.newCachedThreadPool();

	public StatisticsCallback callback;

	public StatisticsTask(StatisticsCallback callback) {
		super();
		this.callback = callback;
	}

	@SuppressLint("NewApi")
	public void executeTask(boolean useThread, Object... params) {
		// When useThread is false, or below API 11, plain execute is used instead.
		if (useThread && Build.VERSION.SDK_INT >= 11) {
			this.executeOnExecutor(threadPool, params);
		} else {
			this.execute(params);
		}
	}

	@SuppressLint("NewApi")
	public void executeTask(Object... params) {
		this.executeTask(true, params);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return callback.doInBackground(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		callback.onPostExecute(result);
	}

}

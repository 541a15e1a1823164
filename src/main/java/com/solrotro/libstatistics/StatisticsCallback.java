/*
 * Background work plus a result step, both run by StatisticsTask.
 */
package com.solrotro.libstatistics;

public interface StatisticsCallback {

	public Object doInBackground(Object... params);

	public void onPostExecute(Object result);

}

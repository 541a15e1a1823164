/*
 * Static entry points for usage events. Each method builds a record for one event type, wraps a
 * fresh StatisticsTask around a BuryingPointTask and starts it, so the record's toString JSON is
 * posted in the background on the shared thread pool. Nothing comes back to the caller, and the
 * post-execute step does nothing.
 */
package com.solrotro.libstatistics;

import com.solrotro.libstatistics.model.OpenRecord;
import com.solrotro.libstatistics.model.PathRecord;
import com.solrotro.libstatistics.model.PoiSearchRecord;
import com.solrotro.libstatistics.model.PositionRecord;
import com.solrotro.libstatistics.model.TagRecord;

public class RMStatistics {

	/**
	 * A callback that posts only the first parameter, as its toString text, to the fixed reporting
	 * endpoint; with no parameters nothing is sent, and the result is always null.
	 */
	private static class BuryingPointTask implements StatisticsCallback {

		@Override
		public Object doInBackground(Object... params) {
			if (params.length > 0) {
				HttpReporter.post("http://lbsapi.example/lbs_api/v1/map/burying_Point",
						params[0].toString());
			}
			return null;
		}

		@Override
		public void onPostExecute(Object result) {
		}
	}

	public static void openStatistics(String userID, String buildID) {
		// Each call needs a new task because an AsyncTask instance can be executed only once.
		new StatisticsTask(new BuryingPointTask())
				.executeTask(new OpenRecord(userID, buildID));
	}

	public static void arPlanPathStatistics(String userID, String buildID, String startFloor, float startX, float startY,
			String endFloor, float endX, float endY) {
		// Both route events use PathRecord; only the key differs between the AR variant and the
		// plain route variant, and the floor is always empty.
		new StatisticsTask(new BuryingPointTask()).executeTask(new PathRecord(
				userID, "app_navigation_ar", buildID, "", startFloor, startX, startY, endFloor, endX, endY));
	}

	public static void planPathStatistics(String userID, String buildID, String startFloor, float startX, float startY,
			String endFloor, float endX, float endY) {
		new StatisticsTask(new BuryingPointTask()).executeTask(new PathRecord(
				userID, "app_navigation_route", buildID, "", startFloor, startX, startY, endFloor, endX, endY));
	}

	public static void locationStatistics(String userID, String buildID,
			String floor, float x, float y) {
		new StatisticsTask(new BuryingPointTask())
				.executeTask(new PositionRecord(userID, "app_openlocation",
						buildID, floor, x, y));
	}

	public static void arLookStatistics(String userID, String buildID,
			String floor, float x, float y) {
		new StatisticsTask(new BuryingPointTask())
				.executeTask(new PositionRecord(userID, "app_browse_ar", buildID,
						floor, x, y));
	}

	public static void searchCateStatistics(String userID, String buildID, String floor, String tag) {
		new StatisticsTask(new BuryingPointTask()).executeTask(new TagRecord(userID, buildID, floor, tag));
	}

	public static void searchStatistics(String userID, String buildID, String floor, String poiName) {
		new StatisticsTask(new BuryingPointTask()).executeTask(new PoiSearchRecord(userID, buildID, floor, poiName));
	}

}

package com.solrotro.libstatistics.model;

/**
 * Search-by-name event with the fixed key app_search_poi. poiName is written inside quotes as
 * given.
 */
public class PoiSearchRecord extends StatisticsRecord {

	private String poiName;

	public PoiSearchRecord(String userId, String buildId, String floor, String poiName) {
		super(userId, "app_search_poi", buildId, floor);
		this.poiName = poiName;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		builder.append("  \"userid\":\"").append(userId).append("\",");
		builder.append(" \"burying_Point_key\":\"").append(buryingPointKey).append("\",");
		builder.append(" \"useragent\":\"").append(userAgent).append("\",");
		builder.append(" \"build_id\":\"").append(buildId).append("\",");
		builder.append(" \"floor\":\"").append(floor).append("\",");
		builder.append(" \"time\":\"").append(time).append("\",");
		// Last field, so it carries no trailing comma.
		builder.append(" \"poi_name\":\"").append(poiName).append("\"");
		builder.append("}");
		return builder.toString();
	}
}

/*
 * Records a position event with a key the caller chooses, such as opening the location or browsing
 * in AR, and adds map x and y to the base fields in its JSON.
 */
package com.solrotro.libstatistics.model;

public class PositionRecord extends StatisticsRecord {

	private float mapX;
	private float mapY;

	/**
	 * buryingPointKey comes from the caller, unlike in the fixed-key records.
	 */
	public PositionRecord(String userId, String buryingPointKey,
			String buildId, String floor, float mapX, float mapY) {
		super(userId, buryingPointKey, buildId, floor);
		this.mapX = mapX;
		this.mapY = mapY;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		builder.append("  \"userid\":\"").append(userId).append("\",");
		builder.append(" \"burying_Point_key\":\"").append(buryingPointKey)
		.append("\",");
		builder.append(" \"useragent\":\"").append(userAgent).append("\",");
		builder.append(" \"build_id\":\"").append(buildId).append("\",");
		builder.append(" \"floor\":\"").append(floor).append("\",");
		builder.append(" \"time\":\"").append(time).append("\",");
		// x and y are written as unquoted numbers; 4f prints as 4.0.
		builder.append(" \"x\":").append(mapX).append(",");
		builder.append(" \"y\":").append(mapY);
		builder.append("}");
		return builder.toString();
	}
}

/*
 * Records a route-planning event: it adds start and end floors and coordinates to the base fields
 * and renders them all as one JSON object in toString.
 */
package com.solrotro.libstatistics.model;

public class PathRecord extends StatisticsRecord {

	private String startFloor;
	private float startX;
	private float startY;
	private String endFloor;
	private float endX;
	private float endY;

	/**
	 * floor is the base floor field; startFloor and endFloor carry the route's own floors.
	 */
	public PathRecord(String userId, String buryingPointKey, String buildId, String floor, String startFloor, float startX, float
			startY, String endFloor, float endX, float endY) {
		super(userId, buryingPointKey, buildId, floor);
		this.startFloor = startFloor;
		this.startX = startX;
		this.startY = startY;
		this.endFloor = endFloor;
		this.endX = endX;
		this.endY = endY;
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
		builder.append(" \"start_floor\":\"").append(startFloor).append("\",");
		// Coordinates go out unquoted as JSON numbers; Java prints a float such as 3f as 3.0 and
		// 12.5f as 12.5.
		builder.append(" \"start_x\":").append(startX).append(",");
		builder.append(" \"start_y\":").append(startY).append(",");
		builder.append(" \"end_floor\":\"").append(endFloor).append("\",");
		builder.append(" \"end_x\":").append(endX).append(",");
		// There is no comma after the last field.
		builder.append(" \"end_y\":").append(endY);
		builder.append("}");
		return builder.toString();
	}
}

/*
 * Records the app being opened, with key app_open and an empty floor; toString renders the base
 * fields as one JSON object.
 */
package com.solrotro.libstatistics.model;

public class OpenRecord extends StatisticsRecord {

	public OpenRecord(String userId, String buildId) {
		super(userId, "app_open", buildId, "");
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
		// This is the last field, so no comma comes before the closing brace.
		builder.append(" \"time\":\"").append(time).append("\"");
		builder.append("}");
		return builder.toString();
	}
}

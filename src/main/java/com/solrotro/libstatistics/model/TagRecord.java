/*
 * Records a category-search event with key app_search_tag, adding the tag string to the base
 * fields in its JSON.
 */
package com.solrotro.libstatistics.model;

public class TagRecord extends StatisticsRecord {

	private String tag;

	public TagRecord(String userId, String buildId, String floor, String tag) {
		super(userId, "app_search_tag", buildId, floor);
		this.tag = tag;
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
		// This is the last field, so it ends without a comma.
		builder.append(" \"tag\":\"").append(tag).append("\"");
		builder.append("}");
		return builder.toString();
	}
}

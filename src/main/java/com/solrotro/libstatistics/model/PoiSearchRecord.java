/*
 * Serializes a name-search event as one JSON object, passing the search text through a local
 * escaper so that quotes, backslashes and control characters in it do not end the string early.
 */
package com.solrotro.libstatistics.model;

/**
 * Search-by-name event with the fixed key app_search_poi. poiName is written inside quotes,
 * escaped as a JSON string.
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
		// A null poiName makes escapeJson return null, which StringBuilder appends as the text
		// null inside the quotes.
		builder.append(" \"poi_name\":\"").append(escapeJson(poiName)).append("\"");
		builder.append("}");
		return builder.toString();
	}

	private static String escapeJson(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder out = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Quotes and backslashes get a backslash in front, so the input a"b becomes a\"b.
			if (c == '"' || c == '\\') {
				out.append('\\').append(c);
			} else if (c < 0x20) {
				// Other characters below 0x20 become a four-digit lowercase hex escape; a newline
				// becomes a backslash, the letter u, then 000a.
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}
}

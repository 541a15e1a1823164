/*
 * Base for all event records: it holds the shared fields, fixes the user agent to android and
 * stamps the time when the record is built.
 */
package com.solrotro.libstatistics.model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StatisticsRecord {

	/**
	 * Each record has its own formatter; it uses the default time zone, 24-hour time and whole
	 * seconds.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	protected String userId;
	protected String buryingPointKey;
	protected String userAgent;
	protected String buildId;
	protected String floor;
	protected String time;

	protected StatisticsRecord(String userId, String buryingPointKey,
			String buildId, String floor) {
		this.userId = userId;
		this.buryingPointKey = buryingPointKey;
		this.buildId = buildId;
		this.floor = floor;
		this.time = dateFormat.format(new Date());
		this.userAgent = "android";
	}
}

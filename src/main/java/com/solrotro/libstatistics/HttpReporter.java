package com.solrotro.libstatistics;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts one usage event as a JSON body. Runs on the statistics pool; a failure is dropped, as an
 * event is not worth retrying.
 */
public class HttpReporter {

	public static void post(String url, String jsonBody) {
		String base = System.getProperty("server.base");
		if (base != null) url = url.replaceFirst("^https?://", base + "/");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(jsonBody.getBytes("UTF-8"));
			}
			conn.getResponseCode();
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

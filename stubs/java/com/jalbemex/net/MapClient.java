package com.jalbemex.net;

import android.os.Handler;
import android.os.Looper;

import com.jalbemex.common.model.POIExt;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in: the indoor-map SDK's access to its map server (building detail, POI searches, map
 * download, key check). GET with query parameters on a worker thread; the JSON answer, or
 * {"error_code":-1} on a network failure, comes back on the main thread. The server.base setting
 * maps the server's host onto the local server.
 */
public final class MapClient {

    public static final String HOST = "http://lbsapi.example/lbs_api/v1/";

    public interface Callback {
        void onResult(JSONObject json);
    }

    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private MapClient() {
    }

    /** params: name, value, name, value, ... (null values are left out) */
    public static void get(final String path, final Callback callback, final String... params) {
        final Handler main = new Handler(Looper.getMainLooper());
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                final JSONObject json = fetch(path, params);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(json);
                    }
                });
            }
        });
    }

    /** The answer of the map server, fetched on the calling thread. */
    private static JSONObject fetch(String path, String... params) {
        try {
            StringBuilder url = new StringBuilder(HOST).append(path);
            char sep = '?';
            for (int i = 0; i + 1 < params.length; i += 2) {
                if (params[i + 1] == null) continue;
                url.append(sep).append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
                sep = '&';
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(map(url.toString())).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; in != null && (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            conn.disconnect();
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            return error(e);
        }
    }

    private static JSONObject error(Exception e) {
        JSONObject json = new JSONObject();
        try {
            json.put("error_code", -1).put("error_msg", String.valueOf(e));
        } catch (Exception ignored) {
        }
        return json;
    }

    /** http://host/path becomes server.base/host/path when the setting is given. */
    public static String map(String url) {
        String base = System.getProperty("server.base");
        if (base != null) url = url.replaceFirst("^https?://", base + "/");
        return url;
    }

    public static POIExt poi(JSONObject o) {
        POIExt poi = new POIExt(o.optString("build_id"), o.optString("floor"), o.optInt("poi_no"),
                o.optString("name"), (float) o.optDouble("x"), (float) o.optDouble("y"));
        poi.setCategroyId(o.optString("category", null));
        return poi;
    }

    public static List<POIExt> pois(JSONArray array) {
        List<POIExt> list = new ArrayList<POIExt>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(poi(array.optJSONObject(i)));
        }
        return list;
    }
}

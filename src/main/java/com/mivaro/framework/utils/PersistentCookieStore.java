/*
 * Implements the Apache CookieStore on the app's preferences with no in-memory copy: every method
 * loads the whole map through load, changes it, and writes back through save. Each cookie is
 * stored as a small JSON object with name, value, domain, path and an optional expiry in
 * milliseconds. The public methods are synchronized on the instance, and save rewrites one cookie
 * entry plus the full key list after each change.
 */
package com.mivaro.framework.utils;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.framework.application.App;
import com.mivaro.framework.config.SharedKey;
import com.mivaro.framework.dao.PreferencesHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A cookie store kept in the app's preferences, so every instance sees the same cookies: each
 * cookie under "cookie_" + name + domain, the list of those keys under "names". An empty stored
 * value counts as no cookie.
 */
public class PersistentCookieStore implements CookieStore {

    /**
     * The cookies live in the running App's preferences, whichever context made the store.
     */
    public PersistentCookieStore(Context context) {
    }

    private static PreferencesHelper prefs() {
        return App.getInstance().mPreferencesHelper;
    }

    private Map<String, Cookie> load() {
        Map<String, Cookie> cookies = new LinkedHashMap<String, Cookie>();
        String names = prefs().getString(SharedKey.SHARE_KEY_COOKIE_NAME_STORE, "");
        // TextUtils.split of an empty string yields no keys, so a fresh store loads an empty map;
        // keys whose stored text no longer decodes are skipped.
        for (String key : TextUtils.split(names, ",")) {
            Cookie cookie = decode(prefs().getString(SharedKey.SHARE_KEY_COOKIE_NAME_PREFIX + key, ""));
            if (cookie != null) {
                cookies.put(key, cookie);
            }
        }
        return cookies;
    }

    private void save(Map<String, Cookie> cookies, String changedKey) {
        Cookie cookie = cookies.get(changedKey);
        // A key absent from the map is written as the empty string, which decode reads back as no
        // cookie, so removal needs no separate delete.
        prefs().setString(SharedKey.SHARE_KEY_COOKIE_NAME_PREFIX + changedKey, cookie == null ? "" : encode(cookie));
        prefs().setString(SharedKey.SHARE_KEY_COOKIE_NAME_STORE, TextUtils.join(",", cookies.keySet()));
    }

    @Override
    public synchronized void addCookie(Cookie cookie) {
        Map<String, Cookie> cookies = load();
        // Name and domain are joined with no separator: name "sid" with domain "shop" gives key
        // "sidshop", and a null domain gives "sidnull".
        String key = cookie.getName() + cookie.getDomain();
        // Adding an already expired cookie deletes any stored cookie with the same key.
        if (cookie.isExpired(new Date())) {
            cookies.remove(key);
        } else {
            cookies.put(key, cookie);
        }
        save(cookies, key);
    }

    @Override
    public synchronized List<Cookie> getCookies() {
        return new ArrayList<Cookie>(load().values());
    }

    @Override
    public synchronized boolean clearExpired(Date date) {
        Map<String, Cookie> cookies = load();
        boolean cleared = false;
        // Iterating over a copy lets entries be removed from the map inside the loop without a
        // ConcurrentModificationException.
        for (Map.Entry<String, Cookie> entry : new ArrayList<Map.Entry<String, Cookie>>(cookies.entrySet())) {
            if (entry.getValue().isExpired(date)) {
                cookies.remove(entry.getKey());
                save(cookies, entry.getKey());
                cleared = true;
            }
        }
        return cleared;
    }

    @Override
    public synchronized void clear() {
        Map<String, Cookie> cookies = load();
        for (String key : new ArrayList<String>(cookies.keySet())) {
            cookies.remove(key);
            save(cookies, key);
        }
    }

    private static String encode(Cookie cookie) {
        try {
            JSONObject json = new JSONObject();
            json.put("name", cookie.getName());
            json.put("value", cookie.getValue());
            json.put("domain", cookie.getDomain());
            json.put("path", cookie.getPath());
            if (cookie.getExpiryDate() != null) {
                json.put("expiry", cookie.getExpiryDate().getTime());
            }
            return json.toString();
        } catch (JSONException e) {
            // A cookie that cannot be encoded is stored as the empty string, so it reads back as
            // absent.
            return "";
        }
    }

    private static Cookie decode(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            // Only name is required; a missing value becomes the empty string through optString.
            BasicClientCookie cookie = new BasicClientCookie(json.getString("name"), json.optString("value"));
            cookie.setDomain(json.optString("domain", null));
            cookie.setPath(json.optString("path", null));
            if (json.has("expiry")) {
                cookie.setExpiryDate(new Date(json.getLong("expiry")));
            }
            return cookie;
        } catch (JSONException e) {
            return null;
        }
    }
}

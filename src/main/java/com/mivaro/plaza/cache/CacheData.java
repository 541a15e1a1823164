package com.mivaro.plaza.cache;

import com.google.gson.Gson;
import com.mivaro.framework.application.App;
import com.mivaro.framework.dao.PreferencesHelper;
import com.mivaro.plaza.config.Constants;
import com.mivaro.plaza.entity.LaunchADBean;
import com.mivaro.plaza.entity.PersonalInfo;
import com.mivaro.plaza.entity.PlazaData;
import com.mivaro.plaza.entity.SquareInfo;

/**
 * Data the screens share. The member, the plaza's home data and the launch ads are also kept in
 * the preferences (as JSON), so they survive a restart: the mine tab reads the member whenever
 * the login flag is set, and the home tab shows the last plaza data when the network fails.
 */
public final class CacheData {

    private static final String PERSONAL_INFO = "cache_personal_info";
    private static final String SQUARE_INFO = "cache_square_info";
    private static final String AD_INFO = "cache_ad_info_";

    /** 定位得到的经纬度 */
    public static String longitude;
    public static String latitude;

    private static final Gson gson = new Gson();
    private static PersonalInfo personalInfo;
    private static SquareInfo squareInfo;
    private static PlazaData plazaInfo;

    private CacheData() {
    }

    public static PersonalInfo getPersonalInfo() {
        if (personalInfo == null) personalInfo = read(PERSONAL_INFO, PersonalInfo.class);
        return personalInfo;
    }

    public static void setPersonalInfo(PersonalInfo info) {
        personalInfo = info;
        write(PERSONAL_INFO, info);
    }

    public static SquareInfo getSquareInfo() {
        if (squareInfo == null) squareInfo = read(SQUARE_INFO, SquareInfo.class);
        return squareInfo;
    }

    public static void setSquareInfo(SquareInfo info) {
        squareInfo = info;
        write(SQUARE_INFO, info);
    }

    /** The last plaza data; after a restart, the copy QueryPlazaDataProcessor stored under MAIN_DATA. */
    public static PlazaData getPlazaInfo() {
        if (plazaInfo == null) plazaInfo = read(Constants.MAIN_DATA, PlazaData.class);
        return plazaInfo;
    }

    public static void setPlazaInfo(PlazaData info) {
        plazaInfo = info;
    }

    public static LaunchADBean getAdInfo(String key) {
        return read(AD_INFO + key, LaunchADBean.class);
    }

    public static void setAdInfo(LaunchADBean adInfo, String key) {
        write(AD_INFO + key, adInfo);
    }

    private static <T> T read(String key, Class<T> type) {
        String json = prefs().getString(key, "");
        try {
            return json.isEmpty() ? null : gson.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void write(String key, Object value) {
        prefs().setString(key, value == null ? "" : gson.toJson(value));
    }

    private static PreferencesHelper prefs() {
        return App.getInstance().mPreferencesHelper;
    }
}

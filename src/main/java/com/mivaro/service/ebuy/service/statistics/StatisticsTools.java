/*
 * Static helpers that turn app events such as login, search, location or custom clicks into SA or
 * CT statistics events and post them on the default EventBus. Each helper packs its arguments into
 * a Bundle under fixed string keys and tags the event with an integer type. Login, logout and
 * location post to both SA and CT, customData posts to CT only, and the rest post to SA only. Most
 * helpers send nothing when their first argument is null or empty; their other arguments may be
 * null.
 */
package com.mivaro.service.ebuy.service.statistics;

import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.event.EventBus;
import com.mivaro.service.ebuy.service.base.SuningEvent;

import java.util.HashMap;

/**
 * 
 * @title StatisticsTools
 * @package com.mivaro.service.ebuy.service.statistics
 * @description 打点统计工具类
 */
public class StatisticsTools {

    /**
     * Every helper posts through this one method to reach the bus.
     */
    private static void post(SuningEvent event) {

        EventBus.getDefault().post(event);
    }

    /**
     * Posts an SA event with any type and bundle the caller chooses. It has no null or empty
     * check.
     */
    public static void post(int type, Bundle object) {
        post(new SAStatisticsEvent(type, object));
    }

    public static void login(Bundle object) {
        // A null bundle sends nothing. The same bundle instance is passed to both the SA and the
        // CT event.
        if (object == null) {
            return;
        }
        // SA 统计
        post(new SAStatisticsEvent(0, object));
        // CT 统计
        post(new CTStatisticsEvent(0, object));
    }

    /**
     * Has no payload and uses the type-only constructors, with type 1 for both back ends.
     */
    public static void loginOut() {
        // SA 统计
        post(new SAStatisticsEvent(1));
        // CT 统计
        post(new CTStatisticsEvent(1));
    }

    public static void order(String order, String orderDetail) {
        if (TextUtils.isEmpty(order)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("order", order);
        bundle.putString("orderDetail", orderDetail);
        post(new SAStatisticsEvent(2, bundle));
    }

    public static void register(String registration) {
        if (TextUtils.isEmpty(registration)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("registration", registration);

        post(new SAStatisticsEvent(3, bundle));
    }

    public static void search(String keyWord, String result, String searchType,
            String zssearchType, String zskeyWord, String tgsearchType, String tgkeyword,
            String testNumber) {
        // Only the keyword is checked; the other seven values are stored even when null.
        if (TextUtils.isEmpty(keyWord)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("keyWord", keyWord);
        bundle.putString("result", result);
        bundle.putString("searchType", searchType);
        bundle.putString("zssearchType", zssearchType);
        bundle.putString("zskeyWord", zskeyWord);
        bundle.putString("tgsearchType", tgsearchType);
        bundle.putString("tgkeyword", tgkeyword);
        bundle.putString("testNumber", testNumber);

        post(new SAStatisticsEvent(4, bundle));
    }

    /**
     * 
     * @description 地点事件
     * @param province
     * @param city
     * @param district
     * @param street
     * @param latitude
     * @param longitude
     */
    public static void location(String province, String city, String district, String street,
            String latitude, String longitude) {
        // Only the province is required. The same bundle goes to SA and CT, both with type 10.
        if (TextUtils.isEmpty(province)) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("province", province);
        bundle.putString("city", city);
        bundle.putString("district", district);
        bundle.putString("street", street);
        bundle.putString("latitude", latitude);
        bundle.putString("longitude", longitude);
        // SA 统计
        post(new SAStatisticsEvent(10, bundle));
        // CT 统计
        post(new CTStatisticsEvent(10, bundle));

    }

    /**
     * 
     * @description 自定义事件
     * @param eventname 自定义统计事件名称
     * @param names 和事件名所对应的参数名
     * @param valus 和事件名对应的参数值
     */
    public static void customEvent(String eventname, String names, String valus) {
        if (TextUtils.isEmpty(eventname)) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("eventname", eventname);
        bundle.putString("names", names);
        bundle.putString("valus", valus);

        post(new SAStatisticsEvent(5, bundle));
    }

    /**
     * 
     * @description 设置点击事件
     */
    public static void setClickEvent(String clickno) {
        // For example, setClickEvent("1001") posts an SA event of type 5 with eventname "click",
        // names "clickno" and valus "1001". An empty click number is still posted, because only
        // the event name is checked.
        customEvent("click", "clickno", clickno);
    }

    /**
     * @description 自定义数据
     * @param type -自定义的事件名称
     * @param key - 自定义数据的key值
     * @param object - 自定义数据
     */
    public static void customData(String type, String key, HashMap object) {

        if (TextUtils.isEmpty(type)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("key", key);
        // The map is stored with putSerializable. This is the only helper that posts to CT alone,
        // using type 6.
        bundle.putSerializable("object", object);

        post(new CTStatisticsEvent(6, bundle));
    }

    /**
     * 
     * @description 预留接口
     */
    public static void statistics() {

    }

    /**
     * 
     * @description 广告事件
     * @param utm_source 广告来源
     * @param utm_medium 广告媒介
     * @param utm_content 广告内容
     * @param utm_campaign 广告活动
     * @param utm_term 关键词
     */
    public static void advertSource(String utm_source, String utm_medium, String utm_content,
            String utm_campaign, String utm_term) {
        // Only the source is required; medium, content, campaign and term may be null.
        if (TextUtils.isEmpty(utm_source)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("utm_source", utm_source);
        bundle.putString("utm_medium", utm_medium);
        bundle.putString("utm_content", utm_content);
        bundle.putString("utm_campaign", utm_campaign);
        bundle.putString("utm_term", utm_term);

        post(new SAStatisticsEvent(7, bundle));
    }
}

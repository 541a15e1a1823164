/*
 * Serializable snapshot of one store's queue page: display strings such as name, logo, avg, state
 * and the two notices, a list of per-table queues, and the user's own queue entry. Every field is
 * read-only through getters.
 */
package com.mivaro.plaza.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 门店排队详情；limit 为可取号距离（米）
 */
public class StoreDetailInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String logo;
    private String avg;
    private String state;
    private String notice;
    private String qnotice;
    private String discount;
    /**
     * Kept as text, so callers must parse it before comparing it with a measured distance.
     */
    private String limit;
    /**
     * Starts as an empty list rather than null.
     */
    private List<StoreQueueDetail> queues = new ArrayList<StoreQueueDetail>();
    /**
     * Has no initializer, so it stays null until assigned; callers should check it before use.
     */
    private StoreDetailMyQueue myQueue;

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getAvg() {
        return avg;
    }

    public String getState() {
        return state;
    }

    public String getNotice() {
        return notice;
    }

    public String getQnotice() {
        return qnotice;
    }

    public String getDiscount() {
        return discount;
    }

    public String getLimit() {
        return limit;
    }

    public List<StoreQueueDetail> getQueues() {
        return queues;
    }

    public StoreDetailMyQueue getMyQueue() {
        return myQueue;
    }
}

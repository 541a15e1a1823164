/*
 * Holds the user's queue ticket for a store: serial id, state, take time and notice, all behind
 * getters and setters. It has QueueDetail's three fields plus notice.
 */
package com.mivaro.plaza.entity;

import java.io.Serializable;

public class StoreDetailMyQueue implements Serializable {

    private static final long serialVersionUID = 4856838112202223518L;
    /**
     * 排号单号
     */
    private String serialid;
    
    /**
     * 状态
     */
    private String state;
    
    /**
     * 取号时间
     */
    private String taketime;

    /**
     * 离我还有多少人
     */
    private String notice;

    public String getSerialid() {
        return serialid;
    }

    public void setSerialid(String serialid) {
        this.serialid = serialid;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTaketime() {
        return taketime;
    }

    public void setTaketime(String taketime) {
        this.taketime = taketime;
    }

    /**
     * The count of people ahead is kept as text, so it can be shown as it is but must be parsed
     * before any arithmetic.
     */
    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }



}

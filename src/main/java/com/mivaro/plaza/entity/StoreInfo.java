/*
 * Serializable record of one store in the queueing list. Every field is a string, including
 * numeric-looking ones such as total, distant and score, so any arithmetic or sorting needs
 * parsing first. id, distant, open, addr, score, tel and style have setters and can be filled in
 * or corrected after creation, while name, logo, avg, state, total and notice are read-only.
 */
package com.mivaro.plaza.entity;

import java.io.Serializable;

/**
 * 排队取号的门店；distant 为米数
 */
public class StoreInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String logo;
    private String avg;
    private String state;
    private String total;
    private String notice;
    /**
     * Meters as text; for example "850" must be parsed before it can be compared with another
     * store's value.
     */
    private String distant;
    private String open;
    private String addr;
    private String score;
    private String tel;
    private String style;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getTotal() {
        return total;
    }

    public String getNotice() {
        return notice;
    }

    public String getDistant() {
        return distant;
    }

    public void setDistant(String distant) {
        this.distant = distant;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }
}

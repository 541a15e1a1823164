/*
 * Holds one scrolling home-screen notice: the subject text shown and the h5Url used as its link.
 */
package com.mivaro.plaza.entity;

import java.io.Serializable;

/**
 * 首页滚动广播；h5Url 为 "myCouponList" 时打开券包
 */
public class BroadcastMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String subject;
    private String h5Url;

    public String getSubject() {
        return subject;
    }

    public String getH5Url() {
        return h5Url;
    }
}

/*
 * Holds one of the user's queue tickets, all as strings: the names, ticket number, take time, wait
 * fields and the state code. The state codes jump from 7 to 11, so a lookup must not assume a
 * continuous range.
 */
package com.mivaro.plaza.entity;

import java.io.Serializable;

/**
 * 我的排号；state 1 取号中、2 已取号、3 预约成功、4 叫号、5 用餐、6 过号、7 取消、11 失败
 */
public class MyQueue implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String qname;
    private String num;
    private String taketime;
    private String waittime;
    private String wait;
    private String state;

    public String getName() {
        return name;
    }

    public String getQname() {
        return qname;
    }

    public String getNum() {
        return num;
    }

    public String getTaketime() {
        return taketime;
    }

    public String getWaittime() {
        return waittime;
    }

    public String getWait() {
        return wait;
    }

    public String getState() {
        return state;
    }
}

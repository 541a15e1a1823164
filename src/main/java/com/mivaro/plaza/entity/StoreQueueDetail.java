/*
 * Serializable holder for one table-type queue of a store: its qname, qattr, wait and waittime
 * strings, exposed only through getters.
 */
package com.mivaro.plaza.entity;

import java.io.Serializable;

/**
 * 门店的一种桌型队列
 */
public class StoreQueueDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private String qname;
    private String qattr;
    private String wait;
    private String waittime;

    public String getQname() {
        return qname;
    }

    public String getQattr() {
        return qattr;
    }

    public String getWait() {
        return wait;
    }

    public String getWaittime() {
        return waittime;
    }
}

/*
 * Wraps a list of BroadcastMessage items behind a getter and setter.
 */
package com.mivaro.plaza.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlazaBroadcastMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Starts empty, so getBroadcastMsgList is non-null unless setBroadcastMsgList is given null.
     */
    private List<BroadcastMessage> broadcastMsgList = new ArrayList<BroadcastMessage>();

    public List<BroadcastMessage> getBroadcastMsgList() {
        return broadcastMsgList;
    }

    public void setBroadcastMsgList(List<BroadcastMessage> broadcastMsgList) {
        this.broadcastMsgList = broadcastMsgList;
    }

}

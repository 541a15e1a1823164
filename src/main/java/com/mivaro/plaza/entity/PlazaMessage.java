/*
 * Holds a message list and a total count kept as text. The class is marked deprecated, so the
 * compiler warns wherever it is used.
 */
package com.mivaro.plaza.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 已过期
 */
@Deprecated
public class PlazaMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Starts empty, so getMsgList is non-null until setMsgList is given null.
     */
    private List<MMessage> msgList = new ArrayList<MMessage>();

    /**
     * Stored separately and not computed from msgList.
     */
    private String totalNum;

    public List<MMessage> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<MMessage> msgList) {
        this.msgList = msgList;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

}

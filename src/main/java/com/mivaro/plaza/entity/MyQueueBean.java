/*
 * Wraps the user's queue tickets in a list that starts empty rather than null.
 */
package com.mivaro.plaza.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的排号列表
 */
public class MyQueueBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<MyQueue> queues = new ArrayList<MyQueue>();

    public List<MyQueue> getQueues() {
        return queues;
    }
}

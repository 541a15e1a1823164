/*
 * Wraps a list of ShoppingRecord entries in one public field.
 */
package com.mivaro.plaza.entity;

import java.io.Serializable;
import java.util.List;

//消费
public class ShoppingRecordList implements Serializable {
    private static final long serialVersionUID = -1L;
    /**
     * Null until it is assigned.
     */
    public List<ShoppingRecord> orderList;
}

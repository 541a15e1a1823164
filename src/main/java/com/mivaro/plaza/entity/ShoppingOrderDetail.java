/*
 * One order's detail: a ShoppingRecord header plus its list of PayType payment lines.
 */
package com.mivaro.plaza.entity;

import java.io.Serializable;
import java.util.List;

public class ShoppingOrderDetail implements Serializable {
    private static final long serialVersionUID = -1L;

    public ShoppingRecord head;

    public List<PayType> payList;
}

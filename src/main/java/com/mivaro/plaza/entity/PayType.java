/*
 * One payment line: a method name and an amount, both text.
 */
package com.mivaro.plaza.entity;

import java.io.Serializable;

public class PayType implements Serializable {
    private static final long serialVersionUID = -1L;

    public String payName;

    public String payAmount;
}

/*
 * Wraps a list of MyPanicBuying records behind a getter and setter.
 */
package com.mivaro.plaza.entity;

import java.io.Serializable;
import java.util.List;

public class PanicBuyingList implements Serializable {
    private static final long serialVersionUID = -1L;

    /**
     * Not initialized, so getListValue returns null until setListValue is called.
     */
    private List<MyPanicBuying> listValue;

    public List<MyPanicBuying> getListValue() {
        return listValue;
    }

    public void setListValue(List<MyPanicBuying> listValue) {
        this.listValue = listValue;
    }

}

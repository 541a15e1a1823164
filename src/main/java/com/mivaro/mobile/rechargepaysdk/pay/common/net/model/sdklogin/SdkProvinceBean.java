/*
 * Immutable picker entry. It keeps the name given at construction and returns it as the text the
 * picker shows.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.net.model.sdklogin;

/**
 * 省市选择器第一列的一项：序号、省名、描述、备注，显示省名
 */
public class SdkProvinceBean {

    private final String name;

    public SdkProvinceBean(long id, String name, String description, String others) {
        this.name = name;
    }

    /** 选择器显示的文字 */
    public String getPickerViewText() {
        return name;
    }
}

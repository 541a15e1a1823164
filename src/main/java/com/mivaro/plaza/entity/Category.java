/*
 * Describes one tile of a category floor: its image, link and optional activity or product
 * details. Only the product part can be replaced after the object exists.
 */
package com.mivaro.plaza.entity;

import java.io.Serializable;

/**
 * 分类楼层中的一项
 */
public class Category implements Serializable {

    private static final long serialVersionUID = 1L;

    private String imgUrl;
    private String hrefUrl;
    private Activitiesinfo activitiesinfo;
    private Productinfo productinfo;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getHrefUrl() {
        return hrefUrl;
    }

    public Activitiesinfo getActivitiesinfo() {
        return activitiesinfo;
    }

    public Productinfo getProductinfo() {
        return productinfo;
    }

    public void setProductinfo(Productinfo productinfo) {
        this.productinfo = productinfo;
    }
}

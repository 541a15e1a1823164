/*
 * Serializable holder for one category floor: a name, a more-link, an int type and a list of
 * Category entries, all exposed only through getters.
 */
package com.mivaro.plaza.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页分类楼层；type 为每行图片数（0 为单列）
 */
public class PlazaCategory implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String moreUrl;
    private int type;
    /**
     * Starts as an empty list rather than null, so an instance built without entries reads as
     * empty.
     */
    private List<Category> categories = new ArrayList<Category>();

    public String getName() {
        return name;
    }

    public String getMoreUrl() {
        return moreUrl;
    }

    public int getType() {
        return type;
    }

    public List<Category> getCategories() {
        return categories;
    }
}

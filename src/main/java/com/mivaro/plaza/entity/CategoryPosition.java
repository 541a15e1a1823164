/*
 * Pairs a category title with a list position, with no methods apart from the constructor.
 */
package com.mivaro.plaza.entity;

import java.io.Serializable;

public class CategoryPosition implements Serializable {
    
    /**
     * 分类模块名
     */
    public String title;
    
    /**
     * 点击以后跳转到列表的位置
     */
    public int position;
    
    /**
     * The constructor takes the position first and the title second, the reverse of the order the
     * fields are declared in.
     */
    public CategoryPosition(int p, String t) {
        this.position = p;
        this.title = t;
    }
    
}

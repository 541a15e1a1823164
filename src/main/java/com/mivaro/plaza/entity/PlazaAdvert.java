/*
 * Serializable holder for one carousel advert's image url and link, both strings exposed only
 * through getters with no setters declared.
 */
package com.mivaro.plaza.entity;

import java.io.Serializable;

/**
 * 首页轮播广告
 */
public class PlazaAdvert implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url;
    private String link;

    public String getUrl() {
        return url;
    }

    public String getLink() {
        return link;
    }
}

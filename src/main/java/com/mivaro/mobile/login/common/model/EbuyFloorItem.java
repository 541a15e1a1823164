/*
 * Plain data holder for one promotion entry: setters store values exactly as given, with no checks
 * or defaults, so every field stays null until its setter runs.
 */
package com.mivaro.mobile.login.common.model;

/**
 * 推广楼层的一个元素: name, picture and link of one promotion tag.
 */
public class EbuyFloorItem {

    private String name;
    private String descContent;
    private String iconUrl;
    /**
     * Stored as given; nothing here checks that it is a web address.
     */
    private String linkUrl;
    private String productSpecialFlag;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescContent(String descContent) {
        this.descContent = descContent;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setProductSpecialFlag(String productSpecialFlag) {
        this.productSpecialFlag = productSpecialFlag;
    }
}

/*
 * Describes one entry of the home-screen grid. ModuleAdapter shows its name and icon. The page
 * URL, the int pageType and the moduleCode go with it, and the code is meant to equal one of the
 * module codes in Constants.
 */
package com.mivaro.plaza.entity;

import java.io.Serializable;

/**
 * 首页功能模块；pageType 0 为 H5 页面
 */
public class Module implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String iconUrl;
    private String pageUrl;
    private String moduleCode;
    private int pageType;

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getModuleCode() {
        return moduleCode;
    }

    public int getPageType() {
        return pageType;
    }
}

package com.mivaro.mobile.ucwv.ui.title;

/**
 * What a page offers for sharing.
 */
public class ShareInfo {
    public String appType;
    public String title;
    public String context;
    public String shareimg;
    public String shareurl;
    public String wxCircleTitle;
}

/*
 * Plain data holders for a photo album folder and its images, with public fields and no logic; the
 * picture count, angle and check flag are kept as strings.
 */
package com.mivaro.framework.ablum;

import android.net.Uri;

import java.util.List;

/**
 * 相册文件夹信息
 */
public class ImageInfo {

    public int id;
    public String displayName;
    public String picturecount;
    public String path;
    public String icon;
    public String isCheckAblum;
    public List<SingleImageInfo> tag;

    /**
     * 单张图片信息
     */
    public static class SingleImageInfo {
        public String id;
        public String angle;
        public String ablum;
        public Uri uri;
    }
}

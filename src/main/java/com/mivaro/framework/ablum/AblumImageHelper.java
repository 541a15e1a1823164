/*
 * Reads images from the external MediaStore, newest modified first, groups them by album and
 * builds ImageInfo album entries, each holding its SingleImageInfo list. getThumbnailsPhotoInfo
 * drives this. getAbluemInfo walks the cursor, caches each image in mInfos and packs each row into
 * an id&path&angle string under its album name, and getAblumImageInfo unpacks those strings into
 * album objects. getAllImageInfos then puts an all-photos entry built from the cache in front, so
 * getThumbnailsPhotoInfo must have run first. getImageInfoFromUri reads a single image by URI
 * through an Activity.
 */
package com.mivaro.framework.ablum;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.mivaro.framework.ablum.ImageInfo.SingleImageInfo;
import com.mivaro.framework.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 个人中心-相册工具类<br>
 */
public class AblumImageHelper {
    private static final String TAG = AblumImageHelper.class.getSimpleName();
    /** 文件夹类型常量- 内置存储(模拟器及模拟sd卡) */
    private static final int ABLUM_INTERNAL = 0;
    /** 文件夹类型常量- sd卡 */
    private static final int ABLUM_SDCARD = 1;

    private Context context;

    private String path;

    /** 相册图片数据库URI */
    public static final Uri BASE_URI = Uri.parse("content://media/external/images/media");

    /** 缓存图片列表 */
    private ArrayList<SingleImageInfo> mInfos = new ArrayList<SingleImageInfo>();

    /**
     * 构造方法
     * 
     * @param context 上下文
     * @param path 存储路径
     */
    public AblumImageHelper(Context context, String path) {
        super();
        this.context = context;
        this.path = path;
    }

    /**
     * 获取文件夹信息
     * 
     * @return 文件夹列表,查询失败时为null
     */
    public LinkedList<ImageInfo> getThumbnailsPhotoInfo() {
        Cursor photoFileListCursor = null;
        LinkedList<ImageInfo> mImageInfos = null;
            /*
             * 根据手机设备的 getExternalStorageDirectory() 得到SD卡路径，与uri 不一致的时候，读
             * 取SD卡列表为空，此处统一采用 MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()
             * 采集数据
             */
        String uirString = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();
            LogUtil.e( "", "uirString:" + uirString);
            // Returns null, not an empty list, when the query throws or yields no cursor, so
            // callers must handle null.
            try {
                photoFileListCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                        null, null, "date_modified desc");
            } catch (Exception e) {
                if (photoFileListCursor != null) {
                    photoFileListCursor.close();
                }
                return mImageInfos;
            }

            /*
             * 图片类型（0: 内置存储 ， 1: SD卡）
             * 根据存储类型获取文件夹列表
             */
            if (photoFileListCursor == null) {
                return mImageInfos;
            }
            // The cursor is fully read into the map before it is closed; only the SD-card column
            // names are used.
            HashMap<String, LinkedList<String>> albums = getAbluemInfo(ABLUM_SDCARD, photoFileListCursor);
            photoFileListCursor.close();
            /* 获取图片信息列表 */
            mImageInfos = getAblumImageInfo(ABLUM_SDCARD, albums);

        return mImageInfos;
    }

    /**
     * 获取文件夹下所有图片列表信息
     * 
     * @param ablumType 相册存储类型(0：内置存储 1：SD卡)
     * @param ablums 指定路径
     * @return 文件夹列表
     */
    private LinkedList<ImageInfo> getAblumImageInfo(final int ablumType, HashMap<String, LinkedList<String>> ablums) {
        // Albums come out in HashMap order, not by date; inside each album the images keep the
        // cursor's newest-first order.
        LinkedList<ImageInfo> mImageInfos = new LinkedList<ImageInfo>();
        Iterator<?> it = ablums.entrySet().iterator();

        Map.Entry<?, ?> e;
        while (it.hasNext()) {
            e = (Map.Entry<?, ?>) it.next();

            LinkedList<String> album = (LinkedList<String>) e.getValue();
            if (album != null && album.size() > 0) {
                ImageInfo info = new ImageInfo();

                info.displayName = (String) e.getKey();
                info.picturecount = String.valueOf(album.size());
                // Album id and path come from the first, newest entry, packed as id&path&angle:
                // 12&/sdcard/DCIM/Camera/a.jpg&90 gives id 12 and album path /sdcard/DCIM/Camera.
                String id = album.get(0).split("&")[0];
                String albumpath = album.get(0).split("&")[1];
                albumpath.substring(albumpath.lastIndexOf("/") + 1);
                albumpath = albumpath.substring(0, albumpath.lastIndexOf("/"));
                LogUtil.i(TAG, "albumpath= " + albumpath);

                info.id = Integer.parseInt(id);
                info.path = albumpath;
                List<SingleImageInfo> list = new ArrayList<ImageInfo.SingleImageInfo>();

                for (int i = 0; i < album.size(); i++) {
                    String ablumPath = album.get(i);

                    SingleImageInfo mInfo = new SingleImageInfo();
                    // Id is the text before the first ampersand and angle the text after the last,
                    // so the path between them is cut by position: for 12&/s/a.jpg&90 the length
                    // is 14, and substring(3, 11) yields /s/a.jpg.
                    String ablumId = ablumPath.split("&")[0];
                    mInfo.id = ablumId;
                    // Rebuilds the content URI from the id under BASE_URI, the same way
                    // getAbluemInfo builds it.
                    mInfo.uri = Uri.withAppendedPath(BASE_URI, ablumId);
                    mInfo.angle = ablumPath.substring(ablumPath.lastIndexOf("&") + 1, ablumPath.length());
                    mInfo.ablum = ablumPath.substring(ablumId.length() + 1, ablumPath.length() - mInfo.angle.length()
                            - 1);
                    list.add(mInfo);
                }

                info.tag = list;
                mImageInfos.add(info);
            }
        }
        return mImageInfos;
    }

    /**
     * 将得到的内置存储卡上或者SDCard上的图片存到HashMap中
     * 
     * @param ablumType 文件夹类型
     * @param cursor 匹配到照片的资源
     * @return 以相册名为键的图片列表
     */
    private HashMap<String, LinkedList<String>> getAbluemInfo(int ablumType, Cursor cursor) {
        HashMap<String, LinkedList<String>> mHashMap = new HashMap<String, LinkedList<String>>();
        String _path = "_data";
        String _album = "bucket_display_name";
        // The path and albums column names apply only to ABLUM_INTERNAL; the only caller here
        // passes ABLUM_SDCARD, so _data and bucket_display_name are read.
        if (ablumType == ABLUM_INTERNAL) {
            _path = "path";
            _album = "albums";
        }
        // 将查找到的图片路径保存在HashMap中
        if (cursor.moveToFirst()) {
            do {
                SingleImageInfo info = new SingleImageInfo();
                int _id = cursor.getInt(cursor.getColumnIndex(""));
                String path = cursor.getString(cursor.getColumnIndex(_path));
                String album = cursor.getString(cursor.getColumnIndex(_album));
                String angle = cursor.getString(cursor.getColumnIndex("orientation"));

                LogUtil.i(TAG, "path= " + path + " album= " + album + " angle= " + angle);
                info.id = String.valueOf(_id);
                info.angle = angle;
                info.ablum = path;
                info.uri = Uri.withAppendedPath(BASE_URI, info.id);
                // Every row is also appended to the mInfos cache, and nothing in this class clears
                // it, so each call adds the images again.
                mInfos.add(info);
                // The album name is the key; HashMap accepts a null key, so images with no album
                // name share one group.
                if (mHashMap.containsKey(album)) {
                    LinkedList<String> albums = mHashMap.remove(album);
                    // This packed string is what getAblumImageInfo later splits on the ampersand.
                    albums.add(_id + "&" + path + "&" + angle);
                    mHashMap.put(album, albums);
                } else {
                    LinkedList<String> albums = new LinkedList<String>();
                    albums.add(_id + "&" + path + "&" + angle);
                    mHashMap.put(album, albums);
                }
            } while (cursor.moveToNext());
        }
        return mHashMap;
    }

    /**
     * 根据uri获取单张图片信息 <br>
     * 
     * @param context 上下文
     * @param uri uri
     * @return singleImageInfo
     */
    public static SingleImageInfo getImageInfoFromUri(Context context, Uri uri) {
        SingleImageInfo info = new SingleImageInfo();
        if (uri != null) {
            // The context must be an Activity or the cast throws; managedQuery ties the cursor to
            // that activity.
            Activity activity = (Activity) context;
            Cursor cursor = activity.managedQuery(uri, null, null, null, null);
            // With a null uri or no matching row, the returned info keeps all its fields unset.
            if (cursor != null && cursor.moveToFirst()) {
                info.id = String.valueOf(cursor.getInt(cursor.getColumnIndex("")));
                info.angle = cursor.getString(cursor.getColumnIndex("orientation"));
                info.ablum = cursor.getString(cursor.getColumnIndex("_data"));
                info.uri = Uri.withAppendedPath(BASE_URI, info.id);
            }

            // The cursor is closed here only below API 14; on newer versions it is left to the
            // activity.
            if (cursor != null && Build.VERSION.SDK_INT < 14) {
                cursor.close();
            }
        }
        return info;
    }

    /**
     * 获取缓存的图片列表
     * 
     * @return singleImageInfos
     */
    public List<SingleImageInfo> getSingleImageInfos() {
        // Returns the cache list itself, not a copy, so changes made by the caller show up in
        // later calls.
        return mInfos;
    }

    /**
     * 获取所有相册信息,加入所有照片文件夹
     * 
     * @param list 相册目录列表
     * @param mInfos singleImageInfo
     * @return list 相册目录列表
     */
    public LinkedList<ImageInfo> getAllImageInfos(LinkedList<ImageInfo> list, List<SingleImageInfo> mInfos) {
        // Builds a first entry with an empty name that stands for all photos.
        LinkedList<ImageInfo> linkedList = new LinkedList<ImageInfo>();
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.displayName = "";
        // Takes icon and path from the first album named cloud, if there is one; otherwise they
        // stay unset.
        for (ImageInfo info : list) {
            if ("cloud".equals(info.displayName)) {
                imageInfo.icon = info.icon;
                imageInfo.path = info.path;
                break;
            }
        }
        // The images and count come from the cache filled by getAbluemInfo, so this entry is empty
        // before getThumbnailsPhotoInfo has run.
        imageInfo.tag = getSingleImageInfos();
        imageInfo.picturecount = String.valueOf(imageInfo.tag.size());
        imageInfo.isCheckAblum = "0";
        linkedList.add(imageInfo);
        // The given albums follow the all-photos entry in their original order.
        linkedList.addAll(list);

        return linkedList;

    }

}

/*
 * Plain holder for one image record, with record and resource ids, display name, paths, a count
 * kept as text, an untyped tag list and an optional loaded bitmap; it has no behaviour of its own.
 */
package com.com.loadlocalimage.util;

import android.graphics.Bitmap;

import java.util.List;

public class ImageInfo {
    public int id;// 内部数据库的表记录id；
    public String pagePicPath;// 网络路径（比较大）
    public int iconId;//本地图片id（资源中的）；
    public String displayName;//图片名称；
    public String picturecount;
    public String path;//本地图片的路径（系统数据库中的）；
    public List tag;
    public Bitmap icon;
}

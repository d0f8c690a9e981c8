/*
 * Shows an image in an ImageView, looking it up first in an in-memory cache keyed by url. On a
 * miss the url is decoded as a local file path, shown, and put into the cache under the same key.
 */
package com.example.administrator.bangya.im.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class ImageCacheUtil{

    private MemoryCacheUtil memoryCacheUtil;

    public ImageCacheUtil() {
        memoryCacheUtil = new MemoryCacheUtil();
    }

    public void display(String url, ImageView ivPic) {
        Bitmap cached = memoryCacheUtil.get(url);
        if (cached != null) {
            ivPic.setImageBitmap(cached);
            System.out.println("内存缓存取图片");
        } else {
            Bitmap decodeFile = BitmapFactory.decodeFile(url);
            ivPic.setImageBitmap(decodeFile);
            memoryCacheUtil.put(url, decodeFile);
        }
    }
}

/*
 * Loads each picker thumbnail from its file path with Glide, decoded as a size-by-size square and
 * center-cropped so that grid cells fill evenly.
 */
package com.example.administrator.bangya.im.imagepicker.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 用 Glide 加载缩略图
 */
public class GlideImagePickerDisplayer implements IImagePickerDisplayer {
    @Override
    public void display(Context context, String path, ImageView imageView, int size) {
        Glide.with(context).load(path).apply(new RequestOptions().override(size, size).centerCrop()).into(imageView);
    }
}

/*
 * Adapter that lets the image picker load thumbnails through Glide, center-cropping each image
 * path into the target view under that view's context lifecycle.
 */
package com.example.administrator.bangya.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.xzh.imagepicker.utils.ImageLoader;

/**
 * 相册选择器用 Glide 加载缩略图
 */
public class GlideLoader implements ImageLoader {

    @Override
    public void loadImage(ImageView imageView, String imagePath) {
        Glide.with(imageView.getContext()).load(imagePath)
                .apply(new RequestOptions().centerCrop())
                .into(imageView);
    }
}

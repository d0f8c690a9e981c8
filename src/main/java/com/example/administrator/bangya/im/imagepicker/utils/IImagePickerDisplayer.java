/*
 * Lets callers supply their own thumbnail loading. It extends Serializable because it travels
 * inside the serialized picker options.
 */
package com.example.administrator.bangya.im.imagepicker.utils;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * 选图界面加载缩略图的方式
 */
public interface IImagePickerDisplayer extends Serializable {
    void display(Context context, String path, ImageView imageView, int size);
}

/*
 * Collects picker options through chainable setters, then starts the picker screen and passes
 * itself as a serializable Intent extra. The defaults are single selection of one image with no
 * camera cell. If the done label is null, the screen uses its own default text. If the displayer
 * is null, the screen loads thumbnails with Glide.
 */
package com.example.administrator.bangya.im.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.example.administrator.bangya.im.imagepicker.data.ImagePickType;
import com.example.administrator.bangya.im.imagepicker.ui.ImagePickerActivity;
import com.example.administrator.bangya.im.imagepicker.utils.IImagePickerDisplayer;

import java.io.Serializable;

/**
 * 选图的入口：设置好选项后 start，结果在 onActivityResult 的 "ImageBeans"（ImageBean 列表）里
 */
public class ImagePicker implements Serializable {
    public static final String OPTIONS = "imagePickerOptions";
    public static final String RESULT = "ImageBeans";
    public ImagePickType pickType = ImagePickType.SINGLE;
    public int maxNum = 1;
    public boolean needCamera;
    public String doneName;
    public IImagePickerDisplayer displayer;

    public ImagePicker pickType(ImagePickType type) {
        pickType = type;
        return this;
    }

    public ImagePicker maxNum(int num) {
        maxNum = num;
        return this;
    }

    public ImagePicker needCamera(boolean need) {
        needCamera = need;
        return this;
    }

    public ImagePicker setName(String name) {
        doneName = name;
        return this;
    }

    public ImagePicker displayer(IImagePickerDisplayer displayer) {
        this.displayer = displayer;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        // The whole options object, displayer included, travels through the Intent by
        // serialization. Any displayer set here must therefore be serializable.
        intent.putExtra(OPTIONS, this);
        activity.startActivityForResult(intent, requestCode);
    }
}

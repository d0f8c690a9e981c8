/* Stand-in for the unpublished image-picker module's (com.xzh.imagepicker) entry point: a builder that opens
 * ImagePickerActivity, which lets the system picker choose images and/or videos and returns them under "ImageBeans"
 * (an ArrayList of MediaFile). */
package com.xzh.imagepicker;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.xzh.imagepicker.activity.ImagePickerActivity;
import com.xzh.imagepicker.utils.ImageLoader;

public class ImagePicker {
    private static ImagePicker instance;
    public String title;
    public boolean showImage = true, showVideo = true;
    public int maxCount = 1;
    public ImageLoader imageLoader;

    public static synchronized ImagePicker getInstance() {
        return instance == null ? (instance = new ImagePicker()) : instance;
    }

    public ImagePicker setTitle(String title) {
        this.title = title;
        return this;
    }

    public ImagePicker showImage(boolean show) {
        showImage = show;
        return this;
    }

    public ImagePicker showVideo(boolean show) {
        showVideo = show;
        return this;
    }

    public ImagePicker setMaxCount(int count) {
        maxCount = count;
        return this;
    }

    public ImagePicker setImageLoader(ImageLoader loader) {
        imageLoader = loader;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ImagePickerActivity.class), requestCode);
    }

    public void start(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), ImagePickerActivity.class), requestCode);
    }
}

/*
 * Wraps one selected image path so that result lists can travel in an Intent as Parcelable extras.
 * Only the path string is written and read back.
 */
package com.example.administrator.bangya.im.imagepicker.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选中的一张图片
 */
public class ImageBean implements Parcelable {
    private final String imagePath;

    public ImageBean(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with createFromParcel: exactly one string is written and exactly one
        // is read.
        dest.writeString(imagePath);
    }

    public static final Creator<ImageBean> CREATOR = new Creator<ImageBean>() {
        @Override
        public ImageBean createFromParcel(Parcel in) {
            return new ImageBean(in.readString());
        }

        @Override
        public ImageBean[] newArray(int size) {
            return new ImageBean[size];
        }
    };
}

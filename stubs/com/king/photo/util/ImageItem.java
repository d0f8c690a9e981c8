/* Stand-in for the unpublished photo-picker module's (com.king.photo) selected image: a bitmap and its file path. */
package com.king.photo.util;

import android.graphics.Bitmap;

public class ImageItem {
    private Bitmap bitmap;
    private String imagePath;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}

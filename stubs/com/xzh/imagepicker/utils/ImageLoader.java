/* Stand-in for the unpublished image-picker module's (com.xzh.imagepicker) image loader contract: the app passes its
 * own (Glide based) loader to ImagePicker.setImageLoader. */
package com.xzh.imagepicker.utils;

import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(ImageView imageView, String imagePath);
}

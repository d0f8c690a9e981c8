/* Stand-in for the image-selector module's (com.yuyh.library.imgsel, a customised unpublished fork) image loader
 * contract: the app registers its Glide based loader through ISNav.init. */
package com.yuyh.library.imgsel.common;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void displayImage(Context context, String path, ImageView imageView);
}

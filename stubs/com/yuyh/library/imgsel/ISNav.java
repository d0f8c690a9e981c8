/* Stand-in for the image-selector module's (com.yuyh.library.imgsel, a customised unpublished fork) navigator: keeps
 * the image loader the app registers. */
package com.yuyh.library.imgsel;

import com.yuyh.library.imgsel.common.ImageLoader;

public class ISNav {
    private static ISNav instance;
    private ImageLoader imageLoader;

    public static synchronized ISNav getInstance() {
        return instance == null ? (instance = new ISNav()) : instance;
    }

    public void init(ImageLoader loader) {
        imageLoader = loader;
    }
}

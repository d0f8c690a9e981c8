/* Stand-in for the unpublished photo-picker module's (com.king.photo) zoomable image view: the same double-tap zoom
 * ImageView as the PhotoView stand-in. */
package com.king.photo.zoom;

import android.content.Context;
import android.util.AttributeSet;

public class PhotoView extends com.github.chrisbanes.photoview.PhotoView {
    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

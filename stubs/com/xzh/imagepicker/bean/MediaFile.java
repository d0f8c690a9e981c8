/* Stand-in for the unpublished image-picker module's (com.xzh.imagepicker) picked file: its local path. */
package com.xzh.imagepicker.bean;

import java.io.Serializable;

public class MediaFile implements Serializable {
    private String path;

    public MediaFile(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}

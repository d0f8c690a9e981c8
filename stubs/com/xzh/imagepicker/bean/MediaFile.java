/* Stand-in for the unpublished image-picker module's (com.xzh.imagepicker) picked file: a local path and its MIME type. */
package com.xzh.imagepicker.bean;

import java.io.Serializable;

public class MediaFile implements Serializable {
    private String path;
    private String mime;

    public MediaFile(String path, String mime) {
        this.path = path;
        this.mime = mime;
    }

    public String getPath() {
        return path;
    }

    public String getMime() {
        return mime;
    }
}

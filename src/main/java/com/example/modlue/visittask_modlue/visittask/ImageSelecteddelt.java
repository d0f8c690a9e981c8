package com.example.modlue.visittask_modlue.visittask;

import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi-selection of a ticket's attachment images, a singleton shared by the pick, delete and upload-again screens.
 */
public class ImageSelecteddelt {
    private static ImageSelecteddelt single = null;
    private final List<WorkFIle> mSelectImages = new ArrayList<>();

    private ImageSelecteddelt() {
    }

    public static ImageSelecteddelt getInstance() {
        if (single == null) {
            single = new ImageSelecteddelt();
        }
        return single;
    }

    /** The chosen images, in the order chosen */
    public List<WorkFIle> getmSelectImages() {
        return mSelectImages;
    }

    /** Toggles an image: added when not chosen, removed when chosen */
    public void addImageToSelectList(WorkFIle image) {
        if (!mSelectImages.remove(image)) {
            mSelectImages.add(image);
        }
    }

    public boolean isImageSelect(WorkFIle image) {
        return mSelectImages.contains(image);
    }

    /** Clears the selection */
    public void cler() {
        mSelectImages.clear();
    }
}

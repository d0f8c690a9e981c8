package com.example.modlue.visittask_modlue.visittask;

import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi-selection of a ticket's "other attachments" (non-image files), a singleton, used by the batch delete of the attachment list.
 */
public class FileSelecteddelt {
    private static FileSelecteddelt single = null;
    private final List<WorkFIle> mSelectImages = new ArrayList<>();

    private FileSelecteddelt() {
    }

    public static FileSelecteddelt getInstance() {
        if (single == null) {
            single = new FileSelecteddelt();
        }
        return single;
    }

    /** The chosen files, in the order chosen */
    public List<WorkFIle> getmSelectImages() {
        return mSelectImages;
    }

    /** Toggles a file: added when not chosen, removed when chosen */
    public void addImageToSelectList(WorkFIle image) {
        if (!mSelectImages.remove(image)) {
            mSelectImages.add(image);
        }
    }

    /** Clears the selection */
    public void cler() {
        mSelectImages.clear();
    }
}

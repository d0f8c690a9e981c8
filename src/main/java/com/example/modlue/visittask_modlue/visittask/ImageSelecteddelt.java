package com.example.modlue.visittask_modlue.visittask;

import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;

import java.util.ArrayList;
import java.util.List;

/**
 * 工单附件图片的多选状态（单例），选图、删除、重新上传的页面共用。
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

    /** 已选中的图片，按选中顺序 */
    public List<WorkFIle> getmSelectImages() {
        return mSelectImages;
    }

    /** 切换选中：未选中的加入，已选中的移出 */
    public void addImageToSelectList(WorkFIle image) {
        if (!mSelectImages.remove(image)) {
            mSelectImages.add(image);
        }
    }

    public boolean isImageSelect(WorkFIle image) {
        return mSelectImages.contains(image);
    }

    /** 清空选择 */
    public void cler() {
        mSelectImages.clear();
    }
}

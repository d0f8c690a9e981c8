package com.example.modlue.visittask_modlue.visittask;

import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;

import java.util.ArrayList;
import java.util.List;

/**
 * 工单"其他附件"（非图片文件）的多选状态（单例），附件列表的批量删除用。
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

    /** 已选中的文件，按选中顺序 */
    public List<WorkFIle> getmSelectImages() {
        return mSelectImages;
    }

    /** 切换选中：未选中的加入，已选中的移出 */
    public void addImageToSelectList(WorkFIle image) {
        if (!mSelectImages.remove(image)) {
            mSelectImages.add(image);
        }
    }

    /** 清空选择 */
    public void cler() {
        mSelectImages.clear();
    }
}

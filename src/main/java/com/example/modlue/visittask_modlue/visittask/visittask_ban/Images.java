package com.example.modlue.visittask_modlue.visittask.visittask_ban;

import java.util.List;

/**
 * 上门任务的图片属性，value 为图片列表。
 */
public class Images {
    private List<NewProjectInfo> value;

    public List<NewProjectInfo> getValue() {
        return value;
    }
}

package com.example.modlue.visittask_modlue.visittask.visittask_ban;

/**
 * 上门任务的一张图片：地址和文件名。
 */
public class NewProjectInfo {
    public String filePath;
    public String fileName;
}

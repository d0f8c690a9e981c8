package com.example.modlue.visittask_modlue.visittask.visittask_ban;

/**
 * One image of a visit task: address and file name.
 */
public class NewProjectInfo {
    public String filePath;
    public String fileName;
}

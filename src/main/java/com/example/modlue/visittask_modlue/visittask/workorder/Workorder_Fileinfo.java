package com.example.modlue.visittask_modlue.visittask.workorder;

import java.io.Serializable;

/**
 * 一个已上传或待上传的文件：文件名、路径（本地或网络地址），type 1 为图片。
 */
public class Workorder_Fileinfo implements Serializable {
    public String name;
    public String path;
    public int type;
}

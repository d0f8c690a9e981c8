package com.example.modlue.visittask_modlue.visittask.workorder;

import java.io.Serializable;

/**
 * 工单或客户资料的一个附件：文件名、地址 uri（本地路径或网络地址）和上传时间。
 */
public class WorkFIle implements Serializable {
    public String name;
    public String uri;
    public String datetime;
}

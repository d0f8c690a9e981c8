package com.example.modlue.visittask_modlue.visittask.visittask_ban;

/**
 * 上门任务的一条处理记录：时间、服务状态和处理人。
 */
public class TaskRecordBean {
    public String actionDateTime;
    public String serviceState;
    public String servicerId;
}

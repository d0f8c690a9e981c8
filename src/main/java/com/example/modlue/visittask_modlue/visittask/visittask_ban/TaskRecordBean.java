package com.example.modlue.visittask_modlue.visittask.visittask_ban;

/**
 * One handling record of a visit task: time, service state and handler.
 */
public class TaskRecordBean {
    public String actionDateTime;
    public String serviceState;
    public String servicerId;
}

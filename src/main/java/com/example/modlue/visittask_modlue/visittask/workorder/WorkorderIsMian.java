package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * 工单列表一行里标明是不是"我的"工单的一项。
 */
public class WorkorderIsMian {
    public String isMine;
}

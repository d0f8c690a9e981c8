package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * 工单宏（处理按钮）：标题和宏 id。
 */
public class WorkOrder_macor {
    public String title;
    public String macor_id;
}

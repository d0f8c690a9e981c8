package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * EventBus 事件：工单分类 rid 的列表需要刷新。
 */
public class WorkShuaxin {
    public String rid;
}

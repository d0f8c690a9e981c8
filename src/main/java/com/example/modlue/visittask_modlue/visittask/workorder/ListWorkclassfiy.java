package com.example.modlue.visittask_modlue.visittask.workorder;

import java.util.List;

/**
 * EventBus 事件：快捷入口改变后的新列表，应用页据此刷新。
 */
public class ListWorkclassfiy {
    public List<WorkOrderClassfiy> list;
}

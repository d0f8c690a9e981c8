package com.example.modlue.visittask_modlue.visittask.workorder;

import java.util.List;

/**
 * EventBus event: the new list after the quick entries changed; the apps tab refreshes from it.
 */
public class ListWorkclassfiy {
    public List<WorkOrderClassfiy> list;
}

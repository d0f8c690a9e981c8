package com.example.modlue.visittask_modlue.visittask.workorder;

import java.io.Serializable;

/**
 * 工单模板（或客户模板）的一项：id 和名称。
 */
public class WorkOrderMObanlist implements Serializable {
    public String id;
    public String name;
}

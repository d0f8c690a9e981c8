package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * A ticket macro (handling button): title and macro id.
 */
public class WorkOrder_macor {
    public String title;
    public String macor_id;
}

package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * 新建工单入口：type "1" 为工单模板（rId、ticketName），"2" 为工作流（Id、name、所用模板 templateId / templateName）。
 */
public class WorkFlow {
    public String type;
    public String rId;
    public String ticketName;
    public String Id;
    public String name;
    public String templateId;
    public String templateName;
}

package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * 后台配置的快捷入口：工单模板 rId 和名称。
 */
public class WorkKuaiJieRuKo {
    public String rId;
    public String ticketName;
}

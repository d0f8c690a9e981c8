package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * EventBus 事件：工单详情的模板已确定，通知详情页刷新宏按钮和公司模板。
 * id 为模板 id，type "1" 为企业模板，laiyuan 为 true 时宏已就绪、不必重新获取。
 */
public class Workhong {
    public String id;
    public String type;
    public boolean laiyuan;
}

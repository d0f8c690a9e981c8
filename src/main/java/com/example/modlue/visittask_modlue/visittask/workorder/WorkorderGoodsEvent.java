package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * EventBus 事件：商品信息提交的结果。eventType 1 网络异常，2 成功，3 失败；eventString 为提示文字。
 */
public class WorkorderGoodsEvent {
    public int eventType;
    public String eventString;
}

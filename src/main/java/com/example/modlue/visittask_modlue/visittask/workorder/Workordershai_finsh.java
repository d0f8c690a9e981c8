package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * EventBus 事件：关闭打开着的筛选页。
 */
public class Workordershai_finsh {
}

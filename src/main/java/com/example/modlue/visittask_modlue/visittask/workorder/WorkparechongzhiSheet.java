package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * EventBus 事件：筛选页点了"重置"，列表页清掉筛选条件后重新加载。
 */
public class WorkparechongzhiSheet {
}

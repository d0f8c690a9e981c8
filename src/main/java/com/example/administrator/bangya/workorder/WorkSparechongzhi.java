package com.example.administrator.bangya.workorder;

/**
 * 备件筛选重置事件, 收到后列表回到不筛选的第一页
 */
public class WorkSparechongzhi {
}

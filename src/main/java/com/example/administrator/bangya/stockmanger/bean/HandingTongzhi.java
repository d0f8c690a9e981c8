package com.example.administrator.bangya.stockmanger.bean;

/**
 * EventBus 事件：备件处理完成，个人备件列表重新加载。
 */
public class HandingTongzhi {
}

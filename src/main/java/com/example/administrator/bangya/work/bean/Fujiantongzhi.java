/*
 * Event object carrying one of the three multi-select states; type stays 0 until setType is
 * called.
 */
package com.example.administrator.bangya.work.bean;

/**
 * EventBus 事件：工单附件页的多选状态。XUANZE 进入多选，QUXIAO 取消多选，SHANCHU 选中的附件已删除。
 */
public class Fujiantongzhi {
    public static final int XUANZE = 1;
    public static final int QUXIAO = 2;
    public static final int SHANCHU = 3;
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

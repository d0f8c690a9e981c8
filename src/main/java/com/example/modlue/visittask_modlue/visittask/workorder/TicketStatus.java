package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * EventBus 事件：工单 tid 的关闭状态改变，status 为 true 表示已关闭。
 */
public class TicketStatus {
    private final int tid;
    public boolean status;

    public TicketStatus(int tid, boolean status) {
        this.tid = tid;
        this.status = status;
    }

    public int getTid() {
        return tid;
    }
}

package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * EventBus event: the closed state of ticket tid changed; status true means closed.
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

package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * The item of a ticket-list row that tells whether the ticket is "mine".
 */
public class WorkorderIsMian {
    public String isMine;
}

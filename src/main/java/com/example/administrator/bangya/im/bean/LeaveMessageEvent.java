/*
 * Event with a type number, an unread count and a list of LeaveMessage items.
 */
package com.example.administrator.bangya.im.bean;

import java.util.ArrayList;

/**
 * 留言页的 EventBus 事件
 */
public class LeaveMessageEvent {
    private int eventType;
    /**
     * An int defaulting to 0, so an event sent without a count reads as nothing unread.
     */
    private int leaveUnead;
    /**
     * Stored by reference, so the sender and the receivers share the same list.
     */
    private ArrayList<LeaveMessage> leaveMessages;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getLeaveUnead() {
        return leaveUnead;
    }

    public void setLeaveUnead(int leaveUnead) {
        this.leaveUnead = leaveUnead;
    }

    public ArrayList<LeaveMessage> getLeaveMessages() {
        return leaveMessages;
    }

    public void setLeaveMessages(ArrayList<LeaveMessage> leaveMessages) {
        this.leaveMessages = leaveMessages;
    }
}

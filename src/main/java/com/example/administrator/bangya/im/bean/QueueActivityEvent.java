/*
 * EventBus payload for the queue page. eventType picks the event, and requestResult carries a
 * numeric outcome for it. queueList, chatWithJid, chatWithNickName, sendWelCome and bw8Lang
 * describe the visitor or list the event is about. Any field the sender does not set stays null or
 * 0.
 */
package com.example.administrator.bangya.im.bean;

import java.util.ArrayList;

/**
 * 排队页的 EventBus 事件
 */
public class QueueActivityEvent {
    private int eventType;
    private int requestResult;
    /**
     * Kept by reference: the list passed to setQueueList is the same object that getQueueList
     * returns, so a later change by either side is seen by both.
     */
    private ArrayList<VisitorQueueListItem> queueList;
    /**
     * Plain text passed along with the event; this class does not interpret it.
     */
    private String sendWelCome;
    private String chatWithJid;
    private String chatWithNickName;
    private String bw8Lang;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getRequestResult() {
        return requestResult;
    }

    public void setRequestResult(int requestResult) {
        this.requestResult = requestResult;
    }

    public ArrayList<VisitorQueueListItem> getQueueList() {
        return queueList;
    }

    public void setQueueList(ArrayList<VisitorQueueListItem> queueList) {
        this.queueList = queueList;
    }

    public String getSendWelCome() {
        return sendWelCome;
    }

    public void setSendWelCome(String sendWelCome) {
        this.sendWelCome = sendWelCome;
    }

    public String getChatWithJid() {
        return chatWithJid;
    }

    public void setChatWithJid(String chatWithJid) {
        this.chatWithJid = chatWithJid;
    }

    public String getChatWithNickName() {
        return chatWithNickName;
    }

    public void setChatWithNickName(String chatWithNickName) {
        this.chatWithNickName = chatWithNickName;
    }

    public String getBw8Lang() {
        return bw8Lang;
    }

    public void setBw8Lang(String bw8Lang) {
        this.bw8Lang = bw8Lang;
    }
}

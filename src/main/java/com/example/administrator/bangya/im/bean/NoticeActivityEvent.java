/*
 * EventBus payload for the notice page. eventType and actionType are numeric codes, and the notice
 * involved is given as a noticeId string, a whole NoticeItem, or both. Fields that are not set
 * stay null or 0, so a receiver reads only the fields its event type fills.
 */
package com.example.administrator.bangya.im.bean;

/**
 * 通知页的 EventBus 事件
 */
public class NoticeActivityEvent {
    private int eventType;
    private int actionType;
    private String noticeId;
    private NoticeItem noticeItem;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public NoticeItem getNoticeItem() {
        return noticeItem;
    }

    public void setNoticeItem(NoticeItem noticeItem) {
        this.noticeItem = noticeItem;
    }
}

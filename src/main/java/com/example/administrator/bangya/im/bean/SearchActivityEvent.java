/*
 * EventBus payload for the agent search page: an event code plus a roomFirstJid string. Both
 * default to 0 and null when not set.
 */
package com.example.administrator.bangya.im.bean;

/**
 * 搜索客服页的 EventBus 事件
 */
public class SearchActivityEvent {
    private int eventType;
    private String roomFirstJid;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getRoomFirstJid() {
        return roomFirstJid;
    }

    public void setRoomFirstJid(String roomFirstJid) {
        this.roomFirstJid = roomFirstJid;
    }
}

/*
 * Carries an event type number and an optional payload: a message, a CallCenterItem, and call
 * status and direction strings. A field the sender leaves unset reads as null, or as 0 for
 * eventType, so receivers should switch on eventType before reading the payload.
 */
package com.example.administrator.bangya.im.bean;

/**
 * 呼叫中心列表页的 EventBus 事件
 */
public class CallCenterActivityEvent {
    private int eventType;
    private String message;
    private CallCenterItem centerItem;
    private String callStatus;
    private String direction;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public CallCenterItem getCenterItem() {
        return centerItem;
    }

    public void setCenterItem(CallCenterItem centerItem) {
        this.centerItem = centerItem;
    }

    public String getCallStatus() {
        return callStatus;
    }

    public void setCallStatus(String callStatus) {
        this.callStatus = callStatus;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }
}

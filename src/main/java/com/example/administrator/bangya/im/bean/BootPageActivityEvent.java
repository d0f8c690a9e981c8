/*
 * Holds one boot-page event as a mutable object: an int event type, an int connection state and a
 * reconnect flag. Each is 0 or false until its setter is called.
 */
package com.example.administrator.bangya.im.bean;

public class BootPageActivityEvent {
    private int eventType;
    private int conncetState;
    private boolean isReconnect;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getConncetState() {
        return conncetState;
    }

    public void setConncetState(int conncetState) {
        this.conncetState = conncetState;
    }

    public boolean isReconnect() {
        return isReconnect;
    }

    public void setReconnect(boolean reconnect) {
        isReconnect = reconnect;
    }
}

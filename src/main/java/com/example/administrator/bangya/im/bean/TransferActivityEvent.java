/*
 * EventBus payload for the transfer page: an event code, the list of agents that can take a
 * transfer, and sId and roomFirstJid strings. The list is stored by reference, and fields that are
 * not set stay null or 0.
 */
package com.example.administrator.bangya.im.bean;

import java.util.ArrayList;

/**
 * 转接页的 EventBus 事件
 */
public class TransferActivityEvent {
    private int eventType;
    private ArrayList<TransferServiceInfo> serviceInfo;
    private String sId;
    private String roomFirstJid;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public ArrayList<TransferServiceInfo> getServiceInfo() {
        return serviceInfo;
    }

    public void setServiceInfo(ArrayList<TransferServiceInfo> serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public String getsId() {
        return sId;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }

    public String getRoomFirstJid() {
        return roomFirstJid;
    }

    public void setRoomFirstJid(String roomFirstJid) {
        this.roomFirstJid = roomFirstJid;
    }
}

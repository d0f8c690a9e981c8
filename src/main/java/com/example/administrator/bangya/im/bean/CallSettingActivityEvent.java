/*
 * Event carrying a type number, a CallStatus and online and device status strings.
 */
package com.example.administrator.bangya.im.bean;

/**
 * 呼叫设置页的 EventBus 事件；静态值为当前状态
 */
public class CallSettingActivityEvent {
    private int eventType;
    private CallStatus callStatus;
    private String onlineStatus;
    private String deviceStatus;
    /**
     * These four statics belong to the class and not to any event, start as empty strings, and are
     * shared process-wide, so any write is seen by every reader.
     */
    public static String ONLINE_STATUS = "";
    public static String TICKET_STATUS = "";
    public static String TICKET_STATUS_NAME = "";
    public static String DEVICE_STATUS = "";

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public CallStatus getCallStatus() {
        return callStatus;
    }

    public void setCallStatus(CallStatus callStatus) {
        this.callStatus = callStatus;
    }

    public String getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(String onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public String getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }
}

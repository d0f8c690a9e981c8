/*
 * Holds one call-center call record as a mutable object with getters and setters only. It carries
 * the call's id, status, begin time, phone number and direction. It also links a contact, a ticket
 * and a company, and stores a call duration, an event flow state and an int view type. Every field
 * but viewType is a String, so counts and durations arrive as text and stay null until set.
 */
package com.example.administrator.bangya.im.bean;

public class CallCenterItem {
    private String callid;
    private String Callstatus;
    private String beginTime;
    private String fromPhone;
    private String direction;
    private String sstime;
    /**
     * The only numeric field; it is 0 until setViewType is called.
     */
    private int viewType;
    private String contactorCount;
    private String contactorId;
    private String ticketId;
    private String realName;
    private String userCompanyName;

    public String getContactorCount() {
        return contactorCount;
    }

    public void setContactorCount(String contactorCount) {
        this.contactorCount = contactorCount;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    /**
     * Declared below its accessors. Field order has no effect on access in Java, so this works
     * like the fields above.
     */
    private String companyId;

    public String getContactorId() {
        return contactorId;
    }

    public void setContactorId(String contactorId) {
        this.contactorId = contactorId;
    }

    /**
     * The duration is returned as the same String it was set with, and is not parsed or checked.
     */
    public String getCallDuration() {
        return callDuration;
    }

    public void setCallDuration(String callDuration) {
        this.callDuration = callDuration;
    }

    private String callDuration;
    private String eventFlowState;

    public String getEventFlowState() {
        return eventFlowState;
    }

    public void setEventFlowState(String eventFlowState) {
        this.eventFlowState = eventFlowState;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getCallid() {
        return callid;
    }

    public void setCallid(String callid) {
        this.callid = callid;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getFromPhone() {
        return fromPhone;
    }

    public void setFromPhone(String fromPhone) {
        this.fromPhone = fromPhone;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getSstime() {
        return sstime;
    }

    public void setSstime(String sstime) {
        this.sstime = sstime;
    }

    public String getCallstatus() {
        return Callstatus;
    }

    public void setCallstatus(String callstatus) {
        // No "this." is needed because the field starts with a capital C and the parameter with a
        // lowercase c.
        Callstatus = callstatus;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getUserCompanyName() {
        return userCompanyName;
    }

    public void setUserCompanyName(String userCompanyName) {
        this.userCompanyName = userCompanyName;
    }
}

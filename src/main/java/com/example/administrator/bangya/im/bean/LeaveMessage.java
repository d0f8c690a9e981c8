/*
 * Holds one visitor message with its id, mobile, email, time and text. All strings default to null
 * and leaveTime to 0, and no field is checked when set.
 */
package com.example.administrator.bangya.im.bean;

/**
 * 访客留言
 */
public class LeaveMessage {
    private String leaveMessageId;
    private String mobile;
    private String email;
    /**
     * A long with no unit conversion here; readers format it themselves.
     */
    private long leaveTime;
    private String leaveMessageContent;

    public String getLeaveMessageId() {
        return leaveMessageId;
    }

    public void setLeaveMessageId(String leaveMessageId) {
        this.leaveMessageId = leaveMessageId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public long getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(long leaveTime) {
        this.leaveTime = leaveTime;
    }

    public String getLeaveMessageContent() {
        return leaveMessageContent;
    }

    public void setLeaveMessageContent(String leaveMessageContent) {
        this.leaveMessageContent = leaveMessageContent;
    }
}

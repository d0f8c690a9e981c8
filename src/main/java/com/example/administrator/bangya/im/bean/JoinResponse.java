/*
 * Holds the three strings of a join reply. canSendWelCome is text and not a boolean, so callers
 * compare its string value.
 */
package com.example.administrator.bangya.im.bean;

/**
 * 接入访客的服务器应答
 */
public class JoinResponse {
    private String status;
    private String robotChatID;
    private String canSendWelCome;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRobotChatID() {
        return robotChatID;
    }

    public void setRobotChatID(String robotChatID) {
        this.robotChatID = robotChatID;
    }

    public String getCanSendWelCome() {
        return canSendWelCome;
    }

    public void setCanSendWelCome(String canSendWelCome) {
        this.canSendWelCome = canSendWelCome;
    }
}

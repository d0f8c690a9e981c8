/*
 * A queued visitor who is now being served, adding the session participants.
 */
package com.example.administrator.bangya.im.bean;

import com.example.administrator.bangya.im.manager.UiManager;

/**
 * 正在接待的访客：排队项加上会话参与者；服务器给的入队时间是字符串
 */
public class VisitorChatListItem extends VisitorQueueListItem {
    private String participants;

    /**
     * Overloads the inherited long setter: the server's text time is converted by
     * UiManager.parseEnqueueTime and the result is stored in the long field.
     */
    public void setEnqueueTime(String enqueueTime) {
        setEnqueueTime(UiManager.parseEnqueueTime(enqueueTime));
    }

    public String getParticipants() {
        return participants;
    }

    public void setParticipants(String participants) {
        this.participants = participants;
    }
}

/*
 * One visitor waiting in the queue: jid, room jid, chat id, IP text, group and nickname, with
 * enqueueTime held as a long. It is Serializable so it can be passed in Intents.
 * VisitorChatListItem extends it to accept the time as text, and unreadCloud has only a setter.
 */
package com.example.administrator.bangya.im.bean;

import java.io.Serializable;

/**
 * 排队中的访客
 */
public class VisitorQueueListItem implements Serializable {
    private String jid;
    private String roomJid;
    private String chatId;
    private String unreadCloud;
    /**
     * Defaults to 0 until set. The subclass converts server text into this value, so both paths
     * end in the same long field.
     */
    private long enqueueTime;
    private String ipInfo;
    private String groupId;
    private String chatWithNickName;

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getRoomJid() {
        return roomJid;
    }

    public void setRoomJid(String roomJid) {
        this.roomJid = roomJid;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setUnreadCloud(String unreadCloud) {
        this.unreadCloud = unreadCloud;
    }

    public long getEnqueueTime() {
        return enqueueTime;
    }

    public void setEnqueueTime(long enqueueTime) {
        this.enqueueTime = enqueueTime;
    }

    public String getIpInfo() {
        return ipInfo;
    }

    public void setIpInfo(String ipInfo) {
        this.ipInfo = ipInfo;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getChatWithNickName() {
        return chatWithNickName;
    }

    public void setChatWithNickName(String chatWithNickName) {
        this.chatWithNickName = chatWithNickName;
    }
}

package com.example.administrator.bangya.im.bean;

/**
 * 正在接待的访客
 */
public class VisitorChatListItem {
    private String jid;
    private String roomJid;
    private String chatId;
    private String unreadCloud;
    private String enqueueTime;
    private String ipInfo;
    private String chatWithNickName;
    private String participants;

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

    public String getUnreadCloud() {
        return unreadCloud;
    }

    public void setUnreadCloud(String unreadCloud) {
        this.unreadCloud = unreadCloud;
    }

    public String getEnqueueTime() {
        return enqueueTime;
    }

    public void setEnqueueTime(String enqueueTime) {
        this.enqueueTime = enqueueTime;
    }

    public String getIpInfo() {
        return ipInfo;
    }

    public void setIpInfo(String ipInfo) {
        this.ipInfo = ipInfo;
    }

    public String getChatWithNickName() {
        return chatWithNickName;
    }

    public void setChatWithNickName(String chatWithNickName) {
        this.chatWithNickName = chatWithNickName;
    }

    public String getParticipants() {
        return participants;
    }

    public void setParticipants(String participants) {
        this.participants = participants;
    }
}

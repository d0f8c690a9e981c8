/*
 * Mutable record for one visitor session: the visitor, room and interface jids, IP text, nickname,
 * an unread count and several status strings. The message page looks records up in
 * Variable.visitorInfoMap by room jid. It uses interfaceJid when it opens a chat or returns an
 * invitation, and chatId when it ends a session. When no record exists it falls back to the room
 * jid and an empty chat id.
 */
package com.example.administrator.bangya.im.bean;

/**
 * 访客信息（对应 bangya_visitor_info 表）
 */
public class VisitorInfo {
    private String visitorJid;
    private String roomJid;
    /**
     * Passed as the peer jid when the chat page opens and to returnInvitation; callers use the
     * room jid instead when the record is missing.
     */
    private String interfaceJid;
    private String ipInfo;
    private String nickName;
    /**
     * The only numeric field. It starts at 0, and nothing in this class keeps it from going
     * negative.
     */
    private int unread;
    /**
     * Text here, unlike the long in VisitorQueueListItem; VisitorChatListItem converts such text
     * with UiManager.parseEnqueueTime.
     */
    private String enqueueTime;
    /**
     * Sent with the end-session message; the message page substitutes an empty string when no
     * record exists.
     */
    private String chatId;
    private String customerInfo;
    private String robotChatID;
    /**
     * The status fields (tranStatus, evaluateStatus and others) are strings, so checks compare
     * text exactly, and null means the field was never set.
     */
    private String tranStatus;
    private String transferServicer;
    private String evaluateStatus;
    private String groupID;
    private String participants;

    public String getVisitorJid() {
        return visitorJid;
    }

    public void setVisitorJid(String visitorJid) {
        this.visitorJid = visitorJid;
    }

    public String getRoomJid() {
        return roomJid;
    }

    public void setRoomJid(String roomJid) {
        this.roomJid = roomJid;
    }

    public String getInterfaceJid() {
        return interfaceJid;
    }

    public void setInterfaceJid(String interfaceJid) {
        this.interfaceJid = interfaceJid;
    }

    public String getIpInfo() {
        return ipInfo;
    }

    public void setIpInfo(String ipInfo) {
        this.ipInfo = ipInfo;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public String getEnqueueTime() {
        return enqueueTime;
    }

    public void setEnqueueTime(String enqueueTime) {
        this.enqueueTime = enqueueTime;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getCustomerInfo() {
        return customerInfo;
    }

    public void setCustomerInfo(String customerInfo) {
        this.customerInfo = customerInfo;
    }

    public String getRobotChatID() {
        return robotChatID;
    }

    public void setRobotChatID(String robotChatID) {
        this.robotChatID = robotChatID;
    }

    public String getTranStatus() {
        return tranStatus;
    }

    public void setTranStatus(String tranStatus) {
        this.tranStatus = tranStatus;
    }

    public String getTransferServicer() {
        return transferServicer;
    }

    public void setTransferServicer(String transferServicer) {
        this.transferServicer = transferServicer;
    }

    public String getEvaluateStatus() {
        return evaluateStatus;
    }

    public void setEvaluateStatus(String evaluateStatus) {
        this.evaluateStatus = evaluateStatus;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getParticipants() {
        return participants;
    }

    public void setParticipants(String participants) {
        this.participants = participants;
    }
}

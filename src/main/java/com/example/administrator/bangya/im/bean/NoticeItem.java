/*
 * A single notice with its sender, receiver, text, times, read and delete flags, and optional
 * content links, all held as String values. Flags such as isRead and isDel are text rather than
 * booleans, so checks on them compare strings. Several values, such as fromUserId, recvUserId,
 * readDatetime, isDel and thumb, have setters but no getters in this class.
 */
package com.example.administrator.bangya.im.bean;

/**
 * 一条通知
 */
public class NoticeItem {
    private String nrId;
    private String fromUserId;
    private String fromSystem;
    private String recvUserId;
    private String title;
    private String body;
    /**
     * Posting time kept as text; nothing here parses or checks it, so its format is whatever the
     * setter received.
     */
    private String postDatetime;
    /**
     * Read state as a string; a caller testing it must compare against the exact text the data
     * uses, and null means it was never set.
     */
    private String isRead;
    private String msgType;
    private String readDatetime;
    private String isDel;
    private String thumb;
    private String fromUserName;
    /**
     * Jid stored alongside the notice; like every field it is null until a setter runs.
     */
    private String loginUserJid;
    private String contentType;
    /**
     * Ticket id kept as text with contentType and contentUrl; this class does not check that they
     * agree with each other.
     */
    private String ticketId;
    /**
     * Stored as given; no check is made that it is a well-formed URL.
     */
    private String contentUrl;

    public String getNrId() {
        return nrId;
    }

    public void setNrId(String nrId) {
        this.nrId = nrId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setFromSystem(String fromSystem) {
        this.fromSystem = fromSystem;
    }

    public void setRecvUserId(String recvUserId) {
        this.recvUserId = recvUserId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getPostDatetime() {
        return postDatetime;
    }

    public void setPostDatetime(String postDatetime) {
        this.postDatetime = postDatetime;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setReadDatetime(String readDatetime) {
        this.readDatetime = readDatetime;
    }

    public void setIsDel(String isDel) {
        this.isDel = isDel;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getLoginUserJid() {
        return loginUserJid;
    }

    public void setLoginUserJid(String loginUserJid) {
        this.loginUserJid = loginUserJid;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }
}

/*
 * Links a chat, by chatId, to a customer (cid, uid), a ticket and two template ids, one for
 * customer fields and one for summary fields. All strings default to null; autoCreate defaults to
 * false.
 */
package com.example.administrator.bangya.im.bean;

/**
 * 会话绑定的客户、工单与模板
 */
public class ImBindInfo {
    private String cid;
    private String uid;
    private String chatId;
    /**
     * A primitive boolean, so a missing value reads as false and not null.
     */
    private boolean autoCreate;
    /**
     * Null until set, which callers can use to tell that no ticket is bound yet.
     */
    private String ticketId;
    private String customTemplateId;
    private String summaryTemplateId;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public boolean isAutoCreate() {
        return autoCreate;
    }

    public void setAutoCreate(boolean autoCreate) {
        this.autoCreate = autoCreate;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getCustomTemplateId() {
        return customTemplateId;
    }

    public void setCustomTemplateId(String customTemplateId) {
        this.customTemplateId = customTemplateId;
    }

    public String getSummaryTemplateId() {
        return summaryTemplateId;
    }

    public void setSummaryTemplateId(String summaryTemplateId) {
        this.summaryTemplateId = summaryTemplateId;
    }
}

/*
 * Unread counts kept as strings (total, noChat, noRead); noChat has only a setter, and any numeric
 * use requires the caller to parse.
 */
package com.example.administrator.bangya.im.bean;

/**
 * 未读数
 */
public class UnreadInfo {
    private String total;
    private String noChat;
    private String noRead;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setNoChat(String noChat) {
        this.noChat = noChat;
    }

    public String getNoRead() {
        return noRead;
    }

    public void setNoRead(String noRead) {
        this.noRead = noRead;
    }
}

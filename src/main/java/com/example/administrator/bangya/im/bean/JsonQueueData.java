/*
 * Holds the raw chat list as an org.json JSONArray, plus chatMode, a chatLimit int and
 * passphrase2.
 */
package com.example.administrator.bangya.im.bean;

import org.json.JSONArray;

/**
 * 排队访客列表（服务器原始 json）
 */
public class JsonQueueData {
    /**
     * Kept unparsed; readers turn each element into their own objects. Null until set.
     */
    private JSONArray chatList;
    private String chatMode;
    /**
     * A primitive int, so a missing value reads as 0.
     */
    private int chatLimit;
    private String passphrase2;

    public JSONArray getChatList() {
        return chatList;
    }

    public void setChatList(JSONArray chatList) {
        this.chatList = chatList;
    }

    public String getChatMode() {
        return chatMode;
    }

    public void setChatMode(String chatMode) {
        this.chatMode = chatMode;
    }

    public void setChatLimit(int chatLimit) {
        this.chatLimit = chatLimit;
    }

    public String getPassphrase2() {
        return passphrase2;
    }

    public void setPassphrase2(String passphrase2) {
        this.passphrase2 = passphrase2;
    }
}

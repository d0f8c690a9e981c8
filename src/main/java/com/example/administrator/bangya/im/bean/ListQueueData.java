/*
 * Carries a chat mode string and a list of queued visitors; the list starts empty, so getQueueList
 * returns a list even before any setter runs.
 */
package com.example.administrator.bangya.im.bean;

import java.util.ArrayList;

/**
 * 排队列表
 */
public class ListQueueData {
    private String chatMode;
    private ArrayList<VisitorQueueListItem> chatList = new ArrayList<>();

    public ArrayList<VisitorQueueListItem> getQueueList() {
        return chatList;
    }

    public String getChatMode() {
        return chatMode;
    }

    public void setChatMode(String chatMode) {
        this.chatMode = chatMode;
    }

    public void setChatList(ArrayList<? extends VisitorQueueListItem> chatList) {
        // Makes a shallow copy into a new ArrayList, so a list of a subclass such as
        // VisitorChatListItem can be stored; passing null throws NullPointerException.
        this.chatList = new ArrayList<>(chatList);
    }
}

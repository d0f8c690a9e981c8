/*
 * Holds one chat-list row as a mutable object. It carries the row's jid and the logged-in user's
 * jid, the names shown, the last message text and time, the unread count, flags for unread
 * counting and history, and two int fields, chatType and isFinish. The public int constants give
 * fixed codes in three groups: 22–25, 129–134 and 18–19. chatType and isFinish both start at 0,
 * which none of those constants use.
 */
package com.example.administrator.bangya.im.bean;

public class ChatListItem {
    private String listItemJid;
    private String loginUserJid;
    private String showName;
    private boolean isCountUnread;
    private boolean isHistoryMessage;
    private String listItemName;
    private String chatMessage;
    /**
     * Both start at -1 rather than 0, so a time or unread count that was never set differs from a
     * real zero.
     */
    private long messageTime=-1;
    private int unReadNumber=-1;
    /**
     * This field is public and also has accessors, so code can write it directly or through
     * setIdReoved, and both reach the same value.
     */
    public boolean idReoved;
    private int isFinish;
    private int chatType;
    /**
     * Each constant value is distinct. CONVERSATION_FINISHED (18) and CONVERSATION_NOT_FINISHED
     * (19) sit below the 22–25 range used by SINGLE_CHAT through LIUYAN.
     */
    public static final int SINGLE_CHAT=22;
    public static final int GROUP_CHAT=23;
    public static final int NOTICE=24;
    public static final int LIUYAN=25;
    public static final int END_SESSION_BY_TRANSFER=129;
    public static final int END_SESSION_BY_ROOM=130;
    public static final int TRANSFER_WITH_NO_REPLY=133;
    public static final int TRANSFER_WITH_REPLY=134;
    public static final int CONVERSATION_FINISHED=18;
    public static final int CONVERSATION_NOT_FINISHED=19;

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getLoginUserJid() {
        return loginUserJid;
    }

    public void setLoginUserJid(String loginUserJid) {
        this.loginUserJid = loginUserJid;
    }

    public String getListItemJid() {
        return listItemJid;
    }

    public void setListItemJid(String listItemJid) {
        this.listItemJid = listItemJid;
    }

    public boolean isCountUnread() {
        return isCountUnread;
    }

    public void setCountUnread(boolean countUnread) {
        isCountUnread = countUnread;
    }

    public String getListItemName() {
        return listItemName;
    }

    public void setListItemName(String listItemName) {
        this.listItemName = listItemName;
    }

    public boolean isHistoryMessage() {
        return isHistoryMessage;
    }

    public void setHistoryMessage(boolean historyMessage) {
        isHistoryMessage = historyMessage;
    }

    public String getChatMessage() {
        return chatMessage;
    }

    public void setChatMessage(String chatMessage) {
        this.chatMessage = chatMessage;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    public int getUnReadNumber() {
        return unReadNumber;
    }

    public void setUnReadNumber(int unReadNumber) {
        this.unReadNumber = unReadNumber;
    }

    public int getIsFinish() {
        return isFinish;
    }

    public void setIsFinish(int isFinish) {
        this.isFinish = isFinish;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public boolean isIdReoved() {
        return idReoved;
    }

    public void setIdReoved(boolean idReoved) {
        this.idReoved = idReoved;
    }
}

/*
 * A single mutable event object posted on EventBus to the message page. eventType selects which of
 * the other fields carry data, and the rest keep their defaults of null or 0. ChatMessageFragment
 * reads chatListItem for types 9, 10, 33 and 12, chatWithJid for 15 and 11, endSessionType for 11
 * and groupQueuCount for 3. For type 24 it builds and posts a type 16 event with onlineState and
 * moduleStateFromPhpServer. Because one class serves many events, a subscriber must switch on
 * eventType before it trusts any other field.
 */
package com.example.administrator.bangya.im.bean;

import java.util.ArrayList;
import java.util.Map;

/**
 * 消息页的 EventBus 事件
 */
public class MessageFragmentEvent {
    /**
     * Event code read by the subscriber's switch; ChatMessageFragment ignores codes it has no case
     * for.
     */
    private int eventType;
    /**
     * For types 9, 10 and 33 the message page merges this item into its list by listItemJid. For
     * type 12 it keeps the item as the newest notice and copies its text, time and unread count
     * onto the notice center row.
     */
    private ChatListItem chatListItem;
    private TransferInfo transferInfo;
    private String chatWithNickName;
    /**
     * Compared with each row's listItemJid to find the row to clear (type 15) or mark finished
     * (type 11); a null value or an unknown jid matches no row, and nothing changes.
     */
    private String chatWithJid;
    /**
     * In the type 16 event built by the message page this is copied from Variable.onlineStatus
     * when the event is created.
     */
    private int onlineState;
    /**
     * Queue size as text. The message page parses it with Integer.parseInt and falls back to 0 for
     * text that is not a number: "3" shows a bar with 3, and "abc" hides the bar. A null value
     * leaves the bar as it was.
     */
    private String groupQueuCount;
    private String statusText;
    /**
     * On a type 11 event this is compared with ChatListItem.END_SESSION_BY_TRANSFER to choose
     * which of two closing texts the row shows.
     */
    private int endSessionType;
    private long messageTime;
    private String chatMessage;
    private int connectionState;
    private CallCenterItem centerItem;
    private int leaveMessageUnread;
    private AuthorityItem authorityItem;
    private String callStatus;
    private long callTime;
    private ListQueueData queueInfo;
    private String fromFirstJid;
    private String action;
    private String chatId;
    private String body;
    /**
     * Public, so it is assigned directly rather than through a setter. It holds the list of string
     * maps returned by RequestManager.getModuleStateFromPhpServer for the type 16 event.
     */
    public ArrayList<Map<String, String>> moduleStateFromPhpServer;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public ChatListItem getChatListItem() {
        return chatListItem;
    }

    public void setChatListItem(ChatListItem chatListItem) {
        this.chatListItem = chatListItem;
    }

    public TransferInfo getTransferInfo() {
        return transferInfo;
    }

    public void setTransferInfo(TransferInfo transferInfo) {
        this.transferInfo = transferInfo;
    }

    public String getChatWithNickName() {
        return chatWithNickName;
    }

    public void setChatWithNickName(String chatWithNickName) {
        this.chatWithNickName = chatWithNickName;
    }

    public String getChatWithJid() {
        return chatWithJid;
    }

    public void setChatWithJid(String chatWithJid) {
        this.chatWithJid = chatWithJid;
    }

    public int getOnlineState() {
        return onlineState;
    }

    public void setOnlineState(int onlineState) {
        this.onlineState = onlineState;
    }

    public String getGroupQueuCount() {
        return groupQueuCount;
    }

    public void setGroupQueuCount(String groupQueuCount) {
        this.groupQueuCount = groupQueuCount;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public int getEndSessionType() {
        return endSessionType;
    }

    public void setEndSessionType(int endSessionType) {
        this.endSessionType = endSessionType;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    public String getChatMessage() {
        return chatMessage;
    }

    public void setChatMessage(String chatMessage) {
        this.chatMessage = chatMessage;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public void setConnectionState(int connectionState) {
        this.connectionState = connectionState;
    }

    public CallCenterItem getCenterItem() {
        return centerItem;
    }

    public void setCenterItem(CallCenterItem centerItem) {
        this.centerItem = centerItem;
    }

    public int getLeaveMessageUnread() {
        return leaveMessageUnread;
    }

    public void setLeaveMessageUnread(int leaveMessageUnread) {
        this.leaveMessageUnread = leaveMessageUnread;
    }

    public AuthorityItem getAuthorityItem() {
        return authorityItem;
    }

    public void setAuthorityItem(AuthorityItem authorityItem) {
        this.authorityItem = authorityItem;
    }

    public String getCallStatus() {
        return callStatus;
    }

    public void setCallStatus(String callStatus) {
        this.callStatus = callStatus;
    }

    public long getCallTime() {
        return callTime;
    }

    public void setCallTime(long callTime) {
        this.callTime = callTime;
    }

    public void setQueueInfo(ListQueueData queueInfo) {
        this.queueInfo = queueInfo;
    }

    public void setFromFirstJid(String fromFirstJid) {
        this.fromFirstJid = fromFirstJid;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}

/*
 * Carries one chat-screen event as a single mutable object. The event type is set to one of the
 * int constants. The other fields are filled only as that kind of event needs them, and the rest
 * stay null, 0 or false. The same class carries message arrival, file upload and download
 * progress, transfer results, title updates, recall and re-edit notices, and connection state. A
 * reader must check getEventType before trusting any other field.
 */
package com.example.administrator.bangya.im.bean;

public class ChatActivityEvent {
    /**
     * The constants use each value from 1 to 24 exactly once, with CHAT_MESSAGE_COME = 1 declared
     * after the others. An event whose type is never set holds 0, which matches none of them.
     */
    public final static int UPDATE_RECORD_PLAY_STATE=2;
    public final static int UPDATE_FILE_UPLOAD_STATE=3;
    public final static int UPDATE_FILE_DOWNLOAD_STATE=4;
    public final static int FILE_LOAD_SUCCESS_ANIMAL_END=5;
    public final static int NOTIFY_GET_CONTENT_LENGTH=6;
    public final static int CONVERSATION_ALREADY_END=7;
    public final static int DISABLE_ALL_SEND_FOR_FIRST_INIT_FRAGMENT=8;
    public final static int UPDATE_CLOUD_MESSAGE_NUMBER=9;
    public final static int TRANSFER_REPLY_BY_OTHER_SERVICE=10;
    public final static int UPDATE_TRANSFER_RESULT=11;
    public final static int TRANSFER_SERVICE_NO_REPLY=12;
    public final static int UPDATE_CHAT_TITLE_NAME=13;
    public final static int REFRESH_CHAT_UI=14;
    public final static int INVTATION_CHAT_UI=15;
    public final static int INVITATION_BUT=16;
    public final static int INVITATION_TR=17;
    public final static int CUSTOMER_ONLINE=18;
    public final static int MODIFYMESSAGE=19;
    public final static int REVOKE_MSG=20;
    public final static int REEDIT_MSG=21;
    public final static int CHAT_MESSAGE_COMEHIS=22;
    public final static int CHAT_MESSAGE_COME=1;
    public final static int  FILE_UPLODING=23;
    public final static int  FILE_UPLODING_OK=24;
    /**
     * Defaults to 0 until setEventType is called, so a bare new ChatActivityEvent() matches no
     * event constant.
     */
    private int eventType;
    private int connectionState;
    private int listPosition;
    /**
     * A long, unlike duration below, which is kept as a String.
     */
    private long messageTime;
    private String msgid;
    private String chatTitleName;
    private String chatWithJid;
    private String nextPage;
    private String transferVisitor;
    private String transferResult;
    private String roomFirstJid;
    private String transferReply;
    private String duration;
    private String username;
    private String message;

    public String getTransferVisitor() {
        return transferVisitor;
    }

    public void setTransferVisitor(String transferVisitor) {
        this.transferVisitor = transferVisitor;
    }

    public String getTransferResult() {
        return transferResult;
    }

    public void setTransferResult(String transferResult) {
        this.transferResult = transferResult;
    }

    public String getRoomFirstJid() {
        return roomFirstJid;
    }

    public void setRoomFirstJid(String roomFirstJid) {
        this.roomFirstJid = roomFirstJid;
    }

    public String getTransferReply() {
        return transferReply;
    }

    public void setTransferReply(String transferReply) {
        this.transferReply = transferReply;
    }

    public String getNextPage() {
        return nextPage;
    }

    public void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }

    public String getChatWithJid() {
        return chatWithJid;
    }

    public void setChatWithJid(String chatWithJid) {
        this.chatWithJid = chatWithJid;
    }


    public String getChatTitleName() {
        return chatTitleName;
    }

    public void setChatTitleName(String chatTitleName) {
        this.chatTitleName = chatTitleName;
    }


    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    //文件上传大小
    private long contentLength;
    //文件下载大小
    private long downloadLength;
    //文件上传进度
    private int uploadProgress;
    /**
     * The only field read through an is-prefixed getter besides conlne; both are false until set.
     */
    private boolean isJoinTransfer;

    /**
     * The lengths are longs, so file sizes above Integer.MAX_VALUE (about 2 GB) fit, while
     * uploadProgress stays an int.
     */
    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public long getDownloadLength() {
        return downloadLength;
    }

    public void setDownloadLength(long downloadLength) {
        this.downloadLength = downloadLength;
    }

    public int getUploadProgress() {
        return uploadProgress;
    }

    public void setUploadProgress(int uploadProgress) {
        this.uploadProgress = uploadProgress;
    }


    public boolean isJoinTransfer() {
        return isJoinTransfer;
    }

    public void setJoinTransfer(boolean joinTransfer) {
        isJoinTransfer = joinTransfer;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    /**
     * The setter stores the reference it is given, so later changes to that ChatMessage show
     * through this event.
     */
    private ChatMessage chatMessage;

    public ChatMessage getChatMessage() {
        return chatMessage;
    }

    public void setChatMessage(ChatMessage chatMessage) {
        this.chatMessage = chatMessage;
    }

    /**
     * Holds a list index given by the sender. Nothing here checks it against any list's bounds.
     */
    public int getListPosition() {
        return listPosition;
    }

    public void setListPosition(int listPosition) {
        this.listPosition = listPosition;
    }

    /**
     * An int that stays 0 until setFileSendState is called. Nothing here limits its range.
     */
    private int fileSendState;

    public int getFileSendState() {
        return fileSendState;
    }

    public void setFileSendState(int fileSendState) {
        this.fileSendState = fileSendState;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public void setConnectionState(int connectionState) {
        this.connectionState = connectionState;
    }

    /**
     * A boolean that is false until setConlne is called.
     */
    private boolean conlne;

    public boolean isConlne() {
        return conlne;
    }

    public void setConlne(boolean conlne) {
        this.conlne = conlne;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

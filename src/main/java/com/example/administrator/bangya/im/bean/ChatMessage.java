/*
 * A mutable record of one chat message: ids and jids, text, time and type, file transfer state,
 * audio and image details, and display flags. compareTo orders messages by messageTime descending.
 * getHolderType returns messageType directly, so the list's view-type numbering is the
 * message-type numbering.
 */
package com.example.administrator.bangya.im.bean;

/**
 * 一条聊天消息（对应 bangya_group_message_list 表）
 */
public class ChatMessage implements Comparable<ChatMessage> {
    /**
     * A long defaulting to 0 until set.
     */
    private long messageId;
    private String loginUserJid;
    private String chatRoomJid;
    private String message;
    /**
     * The only field compareTo reads, so it alone decides sort order.
     */
    private long messageTime;
    /**
     * Also serves as the view holder type through getHolderType, so a new type value needs a
     * matching holder.
     */
    private int messageType;
    private String filepath;
    /**
     * Both start at 0 when the object is built and keep the last value set, so a reused object
     * shows its old progress until reset.
     */
    private int fileLoadState;
    private int loadProgress;
    private String fileSize;
    private String fileName;
    private String downloadurl;
    private String chatServiceName;
    private String chatServiceJid;
    private String chatVisitorName;
    private String chatVisitorJid;
    /**
     * Plain number with no range check; readers define which values mean read or unread.
     */
    private int audioReadState;
    /**
     * A float, so it can hold fractional durations.
     */
    private float audioDuration;
    /**
     * Defaults to false, so a message counts as new unless marked.
     */
    private boolean historyMessage;
    /**
     * Both dimensions stay 0 until set, so code that sizes images from them must handle 0.
     */
    private int imageWidth;
    private int imageHeight;
    private int recordPlayState;
    private int refreshStatus;
    /**
     * Its getter is named isIsreovde, following the usual boolean getter pattern.
     */
    private boolean isreovde;
    private int chatType;

    /** 新消息在前（列表下标 0 为最新） */
    @Override
    public int compareTo(ChatMessage o) {
        // The arguments are swapped to sort newest first: with this at 200 and o at 100,
        // Long.compare(100, 200) returns -1, so this comes first. Long.compare also avoids the
        // overflow that subtracting two longs could cause. Equal times return 0, and a stable sort
        // such as Collections.sort keeps those messages in their current order.
        return Long.compare(o.messageTime, messageTime);
    }

    /** 消息的显示类型即消息类型 */
    public int getHolderType() {
        // Changing messageType also changes which row layout the message gets.
        return messageType;
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public String getLoginUserJid() {
        return loginUserJid;
    }

    public void setLoginUserJid(String loginUserJid) {
        this.loginUserJid = loginUserJid;
    }

    public String getChatRoomJid() {
        return chatRoomJid;
    }

    public void setChatRoomJid(String chatRoomJid) {
        this.chatRoomJid = chatRoomJid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public int getFileLoadState() {
        return fileLoadState;
    }

    public void setFileLoadState(int fileLoadState) {
        this.fileLoadState = fileLoadState;
    }

    public int getLoadProgress() {
        return loadProgress;
    }

    public void setLoadProgress(int loadProgress) {
        this.loadProgress = loadProgress;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public String getChatServiceName() {
        return chatServiceName;
    }

    public void setChatServiceName(String chatServiceName) {
        this.chatServiceName = chatServiceName;
    }

    public String getChatServiceJid() {
        return chatServiceJid;
    }

    public void setChatServiceJid(String chatServiceJid) {
        this.chatServiceJid = chatServiceJid;
    }

    public String getChatVisitorName() {
        return chatVisitorName;
    }

    public void setChatVisitorName(String chatVisitorName) {
        this.chatVisitorName = chatVisitorName;
    }

    public String getChatVisitorJid() {
        return chatVisitorJid;
    }

    public void setChatVisitorJid(String chatVisitorJid) {
        this.chatVisitorJid = chatVisitorJid;
    }

    public int getAudioReadState() {
        return audioReadState;
    }

    public void setAudioReadState(int audioReadState) {
        this.audioReadState = audioReadState;
    }

    public float getAudioDuration() {
        return audioDuration;
    }

    public void setAudioDuration(float audioDuration) {
        this.audioDuration = audioDuration;
    }

    public boolean isHistoryMessage() {
        return historyMessage;
    }

    public void setHistoryMessage(boolean historyMessage) {
        this.historyMessage = historyMessage;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public int getRecordPlayState() {
        return recordPlayState;
    }

    public void setRecordPlayState(int recordPlayState) {
        this.recordPlayState = recordPlayState;
    }

    public int getRefreshStatus() {
        return refreshStatus;
    }

    public void setRefreshStatus(int refreshStatus) {
        this.refreshStatus = refreshStatus;
    }

    public boolean isIsreovde() {
        return isreovde;
    }

    public void setIsreovde(boolean isreovde) {
        this.isreovde = isreovde;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }
}

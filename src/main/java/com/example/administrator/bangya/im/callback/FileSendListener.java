/*
 * Upload callbacks identify the message by messageTime; success adds the room jid and message
 * type, and failure adds an id.
 */
package com.example.administrator.bangya.im.callback;

/**
 * 文件上传进度与结果
 */
public interface FileSendListener {
    void fileUploadProgress(long messageTime, int progress);

    void fileUploadSuccess(String roomFirstJid, long messageTime, int messageType);

    void fileUploadFailed(String id, long messageTime);
}

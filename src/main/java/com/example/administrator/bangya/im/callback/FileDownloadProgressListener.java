/*
 * Every callback identifies the message by messageTime, and both success methods receive the saved
 * file's local path.
 */
package com.example.administrator.bangya.im.callback;

/**
 * 文件下载进度与结果
 */
public interface FileDownloadProgressListener {
    void fileDownloadProgress(long messageTime, long downloadLength, int progress);

    void fileDownloadSuccess(long messageTime, String fileLocalPath);

    void fileDownloadSuccess2(long messageTime, String fileLocalPath);
}

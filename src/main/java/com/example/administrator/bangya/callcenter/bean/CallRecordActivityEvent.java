/*
 * Carries one result of the call detail screen's background work, where eventType says which kind
 * it is. Only the matching field means anything: filePath for types 2 and 4, seekProgress for type
 * 3. Fields that are never set stay null or 0.
 */
package com.example.administrator.bangya.callcenter.bean;

/**
 * EventBus 事件：通话详情页的后台结果。eventType 0 数据已取到，1 获取失败，2 录音下载失败（filePath 为未下完的文件），
 * 3 播放进度（seekProgress 毫秒），4 录音下载完成（filePath 为本地文件）。
 */
public class CallRecordActivityEvent {
    private int eventType;
    private String filePath;
    private int seekProgress;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getSeekProgress() {
        return seekProgress;
    }

    public void setSeekProgress(int seekProgress) {
        this.seekProgress = seekProgress;
    }
}

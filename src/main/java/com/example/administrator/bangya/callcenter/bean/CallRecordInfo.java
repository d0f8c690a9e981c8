/*
 * Holds one detail row whose key, value and type are fixed at construction, plus playback state
 * that is updated in place on the same object. The playback numbers start at 0 and hideRecord
 * starts at false until they are set.
 */
package com.example.administrator.bangya.callcenter.bean;

/**
 * 通话详情的一行：名称 key、内容 value 和行类型 type（10 文本，20 电话，30 录音）。
 * 录音行另记播放状态、总时长、播放进度，没有录音时 hideRecord 为 true。
 */
public class CallRecordInfo {
    private final String key;
    private final String value;
    private final int type;
    /**
     * Unlike the three final fields above, these can change, so a single instance can follow a
     * recording's playback as it goes.
     */
    private int playStatus;
    private int duration;
    private int playProgress;
    private boolean hideRecord;

    public CallRecordInfo(String key, String value, int type) {
        this.key = key;
        this.value = value;
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public int getType() {
        return type;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getPlayProgress() {
        return playProgress;
    }

    public void setPlayProgress(int playProgress) {
        this.playProgress = playProgress;
    }

    public boolean isHideRecord() {
        return hideRecord;
    }

    public void setHideRecord(boolean hideRecord) {
        this.hideRecord = hideRecord;
    }
}

/*
 * Callback for a DemoQSVideoView's state codes, window mode changes and, as that view uses it,
 * player error what and extra codes.
 */
package com.example.administrator.bangya.im.videoplayer;

/**
 * 播放器回调：状态（DemoQSVideoView.STATE_*）、显示模式、其它事件
 */
public interface PlayListener {
    void onStatus(int status);

    void onMode(int mode);

    void onEvent(int what, Integer... extra);
}

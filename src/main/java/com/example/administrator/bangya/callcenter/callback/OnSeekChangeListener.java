/*
 * Passes the new playback position, in milliseconds, after the seek bar is dragged.
 */
package com.example.administrator.bangya.callcenter.callback;

/**
 * 录音进度条拖动
 */
public interface OnSeekChangeListener {
    void onSeekChange(int mills);
}

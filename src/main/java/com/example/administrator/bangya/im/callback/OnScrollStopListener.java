/*
 * Called when scrolling stops, with an int type that the caller chooses.
 */
package com.example.administrator.bangya.im.callback;

/**
 * 列表停止滚动
 */
public interface OnScrollStopListener {
    void onScrollStop(int type);
}

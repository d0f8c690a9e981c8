/*
 * Each gesture reports the adapter position and view; a long press adds touch coordinates, both
 * relative to the view and raw on the screen.
 */
package com.example.administrator.bangya.im.callback;

import android.view.View;

/**
 * 聊天消息的点击、双击、长按
 */
public interface OnChatMessageClickListener {
    void onChatMessageItemClick(int position, View view);

    void onChatMessageDoubleTap(int position, View view);

    void onChatMessageItemLongClick(int position, View view, int x, int y, int rawX, int rawY);
}

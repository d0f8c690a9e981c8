/*
 * A single callback with no arguments, so a listener learns only that the panel opened.
 */
package com.example.administrator.bangya.im.callback;

/**
 * 输入框下方的表情 / 工具面板弹出
 */
public interface OnChatBoxShowListener {
    void chatBoxShow();
}

/*
 * Hands the tapped link's URL string to the listener.
 */
package com.example.administrator.bangya.im.callback;

/**
 * 点击消息里的链接
 */
public interface OnTextUrlClickListener {
    void textUrlClick(String url);
}

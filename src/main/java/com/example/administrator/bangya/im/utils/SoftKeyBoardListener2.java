/*
 * Gives the chat page its own listener type, which only extends SoftKeyBoardListener's interface.
 * Registration is forwarded to SoftKeyBoardListener, so detection and the threshold are shared.
 */
package com.example.administrator.bangya.im.utils;

import android.app.Activity;

/**
 * 软键盘弹出与收起的监听（聊天页用），判断方法同 SoftKeyBoardListener
 */
public class SoftKeyBoardListener2 {
    public interface OnSoftKeyBoardChangeListener extends SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        SoftKeyBoardListener.setListener(activity, listener);
    }
}

/*
 * Reports the list position and the view of the tapped message.
 */
package com.example.administrator.bangya.im.callback;

import android.view.View;

/**
 * 留言的点击
 */
public interface OnLeaveMessageItemClickListener {
    void leaveItemClick(int position, View view);
}

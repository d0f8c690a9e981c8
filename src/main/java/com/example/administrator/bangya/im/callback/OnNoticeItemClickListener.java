/*
 * Both callbacks report the tapped view and its position in the list.
 */
package com.example.administrator.bangya.im.callback;

import android.view.View;

/**
 * 通知的点击与长按
 */
public interface OnNoticeItemClickListener {
    void itemClick(View view, int position);

    void itemLongClick(View view, int position);
}

/*
 * Two variants: one reports the clicked view and position, the other hands over the reply text
 * directly.
 */
package com.example.administrator.bangya.im.callback;

import android.view.View;

/**
 * 快捷回复的点击
 */
public interface OnFastTalkItemClickListener {
    void OnFastTalkItemClick(View view, int position);

    /** 选中一条快捷回复的文字 */
    void OnFastTalkItemClick2(String text);
}

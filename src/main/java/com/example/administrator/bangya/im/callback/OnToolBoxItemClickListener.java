/*
 * Reports the tapped toolbar entry by its position.
 */
package com.example.administrator.bangya.im.callback;

/**
 * 工具栏的点击
 */
public interface OnToolBoxItemClickListener {
    void onToolBoxItemClick(int position);
}

/*
 * Callback pair a RecyclerView adapter invokes with the tapped view and its position.
 */
package com.example.administrator.bangya.work.Interface;

import android.view.View;

/**
 * RecyclerView条目的点击和长按回调, tag为条目位置
 */
public interface onRecyclerViewItemLongClickListener {
    void onItemClick(View view, int tag);

    void onItemLongClick(View view, int tag);
}

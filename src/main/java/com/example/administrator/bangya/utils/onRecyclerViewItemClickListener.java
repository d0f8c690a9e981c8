/*
 * Callback that receives the clicked item view and its adapter position.
 */
package com.example.administrator.bangya.utils;

import android.view.View;

/**
 * RecyclerView 条目点击
 */
public interface onRecyclerViewItemClickListener {
    void onItemClick(View view, int position);
}

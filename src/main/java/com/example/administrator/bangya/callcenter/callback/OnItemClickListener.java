/*
 * Reports a tapped row as its view plus its adapter position.
 */
package com.example.administrator.bangya.callcenter.callback;

import android.view.View;

/**
 * 通话记录列表的点击
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}

/*
 * Delivers the queued visitor object itself, not a position, together with the clicked view.
 */
package com.example.administrator.bangya.im.callback;

import android.view.View;

import com.example.administrator.bangya.im.bean.VisitorQueueListItem;

/**
 * 排队访客的点击
 */
public interface OnCustomerQueenItemClickListener {
    void OnQueenItemClick(VisitorQueueListItem item, View view);
}

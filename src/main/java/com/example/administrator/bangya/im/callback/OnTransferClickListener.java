/*
 * Identifies the chosen agent by its position in the transfer list.
 */
package com.example.administrator.bangya.im.callback;

/**
 * 点击转接给某个客服
 */
public interface OnTransferClickListener {
    void transferClick(int position);
}

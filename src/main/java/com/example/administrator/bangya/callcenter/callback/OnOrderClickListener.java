/*
 * Single callback with no arguments for the create-work-order action.
 */
package com.example.administrator.bangya.callcenter.callback;

/**
 * 点击创建工单
 */
public interface OnOrderClickListener {
    void onClick();
}

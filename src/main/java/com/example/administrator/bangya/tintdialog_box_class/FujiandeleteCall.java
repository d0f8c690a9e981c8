/*
 * One-method callback whose implementer decides what confirmation does, taking no arguments.
 */
package com.example.administrator.bangya.tintdialog_box_class;

/**
 * 提示框点“确定”后的回调
 */
public interface FujiandeleteCall {
    void queding();
}

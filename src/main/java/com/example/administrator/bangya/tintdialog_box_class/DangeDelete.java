/*
 * Implementers carry out the single removal inside delete(), which takes no arguments.
 */
package com.example.administrator.bangya.tintdialog_box_class;

/**
 * 删除单个附件，确认后回调
 */
public interface DangeDelete {
    void delete();
}

/*
 * Implementers receive the file path string through back() and keep it for later use.
 */
package com.example.administrator.bangya.tintdialog_box_class;

/**
 * 拍照时回传照片将要保存的路径
 */
public interface GobackImagePath {
    void back(String path);
}

/*
 * Hands the file path of the tapped emoji image to the listener.
 */
package com.example.administrator.bangya.im.callback;

/**
 * 点击表情图片
 */
public interface OnGifImageClickListener {
    void gifImageClick(String filePath);
}

/*
 * Holds one quick reply's text, set once in the constructor; there is no setter.
 */
package com.example.administrator.bangya.im.bean;

/**
 * 一条快捷回复
 */
public class QuickReplyItem {
    private String fastText;

    public QuickReplyItem(String fastText) {
        this.fastText = fastText;
    }

    public String getFastText() {
        return fastText;
    }
}

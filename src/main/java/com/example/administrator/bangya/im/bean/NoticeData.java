/*
 * One page of the notice list. status, total and hasNext are kept as strings, so callers compare
 * or parse text rather than reading numbers or booleans.
 */
package com.example.administrator.bangya.im.bean;

import java.util.ArrayList;

/**
 * 通知列表的一页
 */
public class NoticeData {
    private String status;
    private String total;
    private String hasNext;
    /**
     * Stored by reference and null until set. The list passed to setNoticeList is the same object
     * that getNoticeList returns, so changes made by the caller show through.
     */
    private ArrayList<NoticeItem> noticeList;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getHasNext() {
        return hasNext;
    }

    public void setHasNext(String hasNext) {
        this.hasNext = hasNext;
    }

    public ArrayList<NoticeItem> getNoticeList() {
        return noticeList;
    }

    public void setNoticeList(ArrayList<NoticeItem> noticeList) {
        this.noticeList = noticeList;
    }
}

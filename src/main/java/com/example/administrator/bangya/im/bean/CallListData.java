/*
 * Holds a result code, a message and a list of CallCenterItem. The list is null until set and is
 * handed back by reference, so callers that change it change this object's data.
 */
package com.example.administrator.bangya.im.bean;

import java.util.ArrayList;

/**
 * 通话记录列表的请求结果
 */
public class CallListData {
    private int code;
    private String message;
    private ArrayList<CallCenterItem> callList;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<CallCenterItem> getCallList() {
        return callList;
    }

    public void setCallList(ArrayList<CallCenterItem> callList) {
        this.callList = callList;
    }
}

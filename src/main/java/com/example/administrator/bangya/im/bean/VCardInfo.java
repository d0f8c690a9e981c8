/*
 * A contact card reduced to a nickname and a head image URL; both are strings and stay null until
 * set.
 */
package com.example.administrator.bangya.im.bean;

/**
 * 名片：昵称与头像
 */
public class VCardInfo {
    private String nickName;
    private String headUrl;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }
}
